/*
 * Lists the zalmerex thumbnail assets once at construction and decodes them by index on demand. It
 * also exposes the shared zalmerex material list, so a picker gets its items and its thumbnails
 * from one object. Thumbnail index i is the i-th listed asset, with no empty entry at the front.
 */
package app.zalmerex;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.makeup.resource.MakeupItem;

import app.makeup.util.AssetBitmapLoader;

import app.makeup.material.BitmapSource;
import app.makeup.material.MaterialListProvider;

public class ZalmerexThumbSource implements BitmapSource, MaterialListProvider {

    private Context context;
    private List<String> paths;

    public ZalmerexThumbSource(Context context) {
        this.context = context;
        try {
            // The asset listing is taken once, so assets added later are not seen.
            String[] resList = context.getResources().getAssets().list("cameramakeup/zalmerex/thumb");
            this.paths = new ArrayList<>();
            for (String res:resList) this.paths.add("cameramakeup/zalmerex/thumb/"+res);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MakeupItem> getMaterials() {
        // Comes from the process-wide storage singleton and is not derived from the thumbnail
        // paths, so the two counts are not tied together.
        return WBMaterialResStorage.getSingletonInstance().getZalmerexMaterialResList();
    }

    @Override
    public Bitmap getBitmap(int index) {
        // The index maps straight into paths, unlike ZalmerexMaterialSource, whose index 0 is the
        // empty entry.
        return AssetBitmapLoader.fromAsset(context.getResources(), this.paths.get(index));
    }

    @Override
    public int getCount() {
        // Counts the listed thumbnail files only.
        return this.paths.size();
    }
}
