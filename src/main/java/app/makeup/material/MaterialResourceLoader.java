package app.makeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import app.makeup.resource.MakeupItem;
import app.makeup.util.AssetBitmapLoader;

import java.io.File;
import java.util.List;

/**
 * One index over bundled asset pictures, then downloaded materials: positions below the asset
 * count read that asset path (a null path is the "none" slot), the rest read the material's
 * unpacked "res.png".
 */
public class MaterialResourceLoader {
    public static final String MATERIAL_PICTURE = "res.png";

    protected final Context context;
    protected List<String> assetPaths;
    protected List<MakeupItem> materials;

    public MaterialResourceLoader(Context context) {
        this.context = context;
    }

    public void setAssetPaths(List<String> assetPaths) {
        this.assetPaths = assetPaths;
    }

    public void setMaterials(List<MakeupItem> materials) {
        this.materials = materials;
    }

    public int getCount() {
        return assetCount() + (materials != null ? materials.size() : 0);
    }

    /**
     * True when the position has a picture to load: a bundled asset, or a downloaded material.
     */
    public boolean isEnabled(int index) {
        if (index < 0 || index >= getCount()) {
            return false;
        }
        if (index < assetCount()) {
            return assetPaths.get(index) != null;
        }
        return materials.get(index - assetCount()).isDownloaded();
    }

    public Bitmap loadBitmap(int index) {
        if (!isEnabled(index)) {
            return null;
        }
        if (index < assetCount()) {
            return AssetBitmapLoader.fromAsset(context.getResources(), assetPaths.get(index));
        }
        return AssetBitmapLoader.fromFile(materialFile(index, MATERIAL_PICTURE));
    }

    protected int assetCount() {
        return assetPaths != null ? assetPaths.size() : 0;
    }

    protected File materialFile(int index, String name) {
        return new File(materials.get(index - assetCount()).getContentFilePath(), name);
    }
}
