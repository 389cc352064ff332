/*
 * Both loaders return a decoded Bitmap or null: fromAsset opens the path inside the app's assets
 * and closes the stream itself, and fromFile decodes only an existing regular file.
 */
package app.makeup.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bundled asset pictures and downloaded material files; null when one can't be read.
 */
public class AssetBitmapLoader {

    public static Bitmap fromAsset(Resources resources, String path) {
        try (InputStream in = resources.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap fromFile(File file) {
        // A missing path or a directory gives null without calling the decoder.
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
