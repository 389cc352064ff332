/*
 * Lists the bundled eye contact thumbnails once, at construction, and decodes them from assets by
 * position. getMaterials returns the eye contact list from shared material storage. Nothing here
 * ties a thumbnail index to an entry of that material list.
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

public class EyeContactProvider implements BitmapSource, MaterialListProvider {

    private Context context;
    private List<String> thumbPaths;

    public EyeContactProvider(Context context) {
        this.context = context;
        try {
            // Each listed name gets the folder prefixed, so the stored string can go straight to
            // the asset loader; order is the order the listing returns.
            String[] files = context.getAssets().list("makeup/eyecontact/thumb");
            thumbPaths = new ArrayList<String>();
            for (String file : files) {
                thumbPaths.add("makeup/eyecontact/thumb/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MakeupItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getEyecontactMaterialResList();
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
