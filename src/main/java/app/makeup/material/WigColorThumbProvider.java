/*
 * Lists bundled wig color thumbnails once, at construction, and decodes them from assets by
 * position.
 */
package app.makeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import app.makeup.util.AssetBitmapLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WigColorThumbProvider implements BitmapSource {
    private Context context;
    private List<String> thumbPaths;

    public WigColorThumbProvider(Context context) {
        this.context = context;
        // Assigned before the listing so a failed listing leaves an empty list and getCount
        // returns 0; the list made inside the try replaces it when listing succeeds.
        this.thumbPaths = new ArrayList<>();

        try {
            String[] files = context.getAssets().list("makeup/wig/wig_color_thumb");
            thumbPaths = new ArrayList<>();
            for (String file : files) {
                thumbPaths.add("makeup/wig/wig_color_thumb/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bitmap getBitmap(int index) {
        // An index outside 0..getCount()-1 throws IndexOutOfBoundsException from the list.
        return AssetBitmapLoader.fromAsset(context.getResources(), thumbPaths.get(index));
    }

    @Override
    public int getCount() {
        return thumbPaths.size();
    }
}
