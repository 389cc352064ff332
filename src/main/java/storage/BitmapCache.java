package storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps one bitmap per key as a PNG in the app's cache folder, so the next screen can read the
 * camera picture back.
 */
public class BitmapCache {

    private static File fileOf(Context context, String key) {
        return new File(context.getCacheDir(), key + ".png");
    }

    public static void save(Context context, String key, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(fileOf(context, key))) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot encode " + key);
            }
        }
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static Bitmap load(Context context, String key) {
        File file = fileOf(context, key);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
