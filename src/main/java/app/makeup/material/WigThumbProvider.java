/*
 * Lists bundled wig thumbnails once and decodes them from assets by position. getMaterials returns
 * the wig list from shared storage, which is indexed separately from the thumbnails. getThumbPaths
 * exposes the list itself.
 */
package app.makeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;
import app.makeup.util.AssetBitmapLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WigThumbProvider implements BitmapSource, MaterialListProvider {

    private Context context;
    private List<String> thumbPaths;

    public WigThumbProvider(Context context) {
        this.context = context;
        // Assigned before the listing so a failed listing leaves an empty list and getCount
        // returns 0; the list made inside the try replaces it when listing succeeds.
        this.thumbPaths = new ArrayList<>();

        try {
            String[] files = context.getAssets().list("makeup/wig/thumb");
            thumbPaths = new ArrayList<>();
            for (String file : files) {
                thumbPaths.add("makeup/wig/thumb/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MakeupItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getWigMaterialResList();
    }

    @Override
    public Bitmap getBitmap(int index) {
        return AssetBitmapLoader.fromAsset(context.getResources(), thumbPaths.get(index));
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter what getBitmap and getCount
     * see.
     */
    public List<String> getThumbPaths() {
        return thumbPaths;
    }

    @Override
    public int getCount() {
        return thumbPaths.size();
    }
}
