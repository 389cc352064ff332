/*
 * Lists bundled zalmerex thumbnails once, at construction, and decodes them from assets by
 * position. The storage material list is served separately through getMaterials.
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

/**
 * Thumbnails come from bundled assets, and getMaterials returns the shared zalmerex storage list;
 * the two are indexed independently.
 */
public class ZalmerexThumbProvider implements BitmapSource, MaterialListProvider {

    private Context context;
    private List<String> thumbPaths;

    public ZalmerexThumbProvider(Context context) {
        this.context = context;
        try {
            // Reaches the asset manager through the Resources object; each listed name gets the
            // folder prefixed and keeps listing order.
            String[] files = context.getResources().getAssets().list("makeup/zalmerex/thumb");
            thumbPaths = new ArrayList<String>();
            for (String file : files) {
                thumbPaths.add("makeup/zalmerex/thumb/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MakeupItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getZalmerexMaterialResList();
    }

    @Override
    public Bitmap getBitmap(int index) {
        // An index outside 0..getCount()-1 throws IndexOutOfBoundsException from the list.
        return AssetBitmapLoader.fromAsset(context.getResources(), thumbPaths.get(index));
    }

    @Override
    public int getCount() {
        // The count is the number of bundled thumbnails, not the size of the material list.
        return thumbPaths.size();
    }
}
