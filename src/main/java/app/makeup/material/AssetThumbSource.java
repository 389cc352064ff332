/*
 * Lists one asset folder's files once, when the object is built, and serves them as a
 * BitmapSource. getCount is the number of files found, and getBitmap decodes the path at that
 * position through AssetBitmapLoader.
 */
package app.makeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import app.makeup.util.AssetBitmapLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnails bundled in one asset folder, in the order the folder lists them.
 */
public class AssetThumbSource implements BitmapSource {
    protected final Context context;
    private final List<String> thumbPaths = new ArrayList<>();

    public AssetThumbSource(Context context, String folder) {
        this.context = context;
        try {
            // Paths keep the order in which the folder lists them, with no sorting. If the listing
            // fails, the list stays empty and getCount returns 0.
            for (String file : context.getAssets().list(folder)) {
                thumbPaths.add(folder + "/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bitmap getBitmap(int index) {
        return AssetBitmapLoader.fromAsset(context.getResources(), thumbPaths.get(index));
    }

    @Override
    public int getCount() {
        return thumbPaths.size();
    }
}
