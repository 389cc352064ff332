/*
 * Builds a MaterialResourceLoader from a null entry, the bundled eyewear resource files and the
 * eyewear materials from shared storage, then forwards bitmap and count queries to it.
 */
package app.makeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyewearResProvider implements BitmapSource {

    private MaterialResourceLoader provider;

    public EyewearResProvider(Context context) {
        provider = new MaterialResourceLoader(context);
        // Listing, path setup and material setup share one try, so an IOException leaves the
        // loader with neither asset paths nor materials.
        try {
            String[] files = context.getAssets().list("makeup/eyewear/res");
            List<String> resPaths = new ArrayList<>();
            // Index 0 of the path list is null, so bundled files begin at index 1.
            resPaths.add(null);
            for (String file : files) {
                resPaths.add("makeup/eyewear/res/" + file);
            }
            provider.setAssetPaths(resPaths);
            List<MakeupItem> items = WBMaterialResStorage.getSingletonInstance().getEyeWearMaterialRes();
            provider.setMaterials(items);
        } catch (IOException e) {
            e.printStackTrace();
        }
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
