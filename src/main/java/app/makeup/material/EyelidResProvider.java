/*
 * Builds a MaterialResourceLoader fed by a null entry, the bundled eyelid resource files and the
 * eyelid materials from shared storage, then forwards bitmap, count and enabled queries to it. All
 * setup happens in the constructor, and the loader decides how an index maps onto the two lists.
 */
package app.makeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyelidResProvider implements BitmapSource {

    private MaterialResourceLoader provider;

    public EyelidResProvider(Context context) {
        provider = new MaterialResourceLoader(context);

        List<String> assetPaths = new ArrayList<>();
        // The null goes in before the listing, so it sits at index 0 even when listing fails, and
        // bundled files start at index 1.
        assetPaths.add(null);
        try {
            String[] files = context.getAssets().list("makeup/eyelid/res");
            for (String file : files) {
                assetPaths.add("makeup/eyelid/res/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        provider.setAssetPaths(assetPaths);

        List<MakeupItem> materials = WBMaterialResStorage.getSingletonInstance().getEyelidMaterialResList();
        // Paths are set before materials; both come from this constructor only.
        provider.setMaterials(materials);
    }

    public boolean isEnabled(int index) {
        return provider.isEnabled(index);
    }

    @Override
    public Bitmap getBitmap(int index) {
        return provider.loadBitmap(index);
    }

    @Override
    public int getCount() {
        return provider.getCount();
    }
}
