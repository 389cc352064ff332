/*
 * Lists bundled eyelid thumbnails once and decodes them from assets by position. getMaterials
 * returns the eyelid list from shared storage, which is indexed separately from the thumbnails.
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

public class EyelidThumbProvider implements BitmapSource, MaterialListProvider {

    private Context context;
    private List<String> thumbPaths;

    public EyelidThumbProvider(Context context) {
        this.context = context;
        // Created before the listing, so an IOException leaves it empty and getCount returns 0.
        thumbPaths = new ArrayList<String>();
        try {
            String[] files = context.getAssets().list("makeup/eyelid/thumb");
            for (String file : files) {
                thumbPaths.add("makeup/eyelid/thumb/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MakeupItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getEyelidMaterialResList();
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
