package app.makeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import app.makeup.resource.MakeupItem;
import app.makeup.util.AssetBitmapLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A sticker panel's list: the thumbnails bundled under makeup/{part}/thumb (first "none", last the
 * fill entry), followed by the part's downloadable materials. Full-size pictures are in
 * makeup/{part}/res.
 */
abstract class StickerMaterial implements BitmapSource, MaterialListProvider {
    private final Context context;
    private final List<String> thumbPaths = new ArrayList<>();

    StickerMaterial(Context context, String part) {
        this.context = context;
        try {
            for (String file : context.getAssets().list("makeup/" + part + "/thumb")) {
                thumbPaths.add("makeup/" + part + "/thumb/" + file);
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

    @Override
    public abstract List<MakeupItem> getMaterials();
}
