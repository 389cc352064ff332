package brow;

import android.content.Context;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.material.CameraMaterialLoader;
import app.makeup.material.ParamResourceLoader;

/**
 * The camera's brow pictures and, by the same index, their params texts (BrowParam JSON).
 */
public class BrowMaterialLoader extends CameraMaterialLoader {
    private final ParamResourceLoader params;

    public BrowMaterialLoader(Context context) {
        super(context, "cameramakeup/brow/res", WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());
        params = new ParamResourceLoader(context);
        params.setAssetPaths(listAssets(context, "cameramakeup/brow/param"));
        params.setMaterials(WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());
    }

    /**
     * Null for "none" or a brow whose text can't be read.
     */
    public String getParams(int index) {
        return params.loadText(index);
    }
}
