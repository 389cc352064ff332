package app.zalmerex;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.makeup.material.BitmapSource;
import app.makeup.material.MaterialResourceLoader;

/**
 * Full-size zalmerex bitmaps. Index 0 means no zalmerex, so asset i sits at index i + 1.
 */
public class ZalmerexMaterialSource implements BitmapSource {

    private MaterialResourceLoader loader;
    public ZalmerexMaterialSource(Context context) {
        loader = new MaterialResourceLoader(context);
        List<String> paths = new ArrayList<>();
        // first entry stands for "no zalmerex"
        paths.add(null);
        // If listing throws, paths holds only the null entry.
        try {
            String[] resList = context.getAssets().list("cameramakeup/zalmerex/res");
            for (String res:resList) paths.add("cameramakeup/zalmerex/res/"+res);
        } catch (IOException e) {
            e.printStackTrace();
        }
        loader.setAssetPaths(paths);
        // Uses the same shared material list as ZalmerexThumbSource.
        loader.setMaterials(WBMaterialResStorage.getSingletonInstance().getZalmerexMaterialResList());
    }

    public boolean isSelected(int index) {
        return loader.isEnabled(index);
    }

    @Override
    public Bitmap getBitmap(int index) {
        return loader.loadBitmap(index);
    }

    @Override
    public int getCount() {
       return loader.getCount();
    }
}
