package app.eyeline;

import android.content.Context;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.material.CameraMaterialLoader;

/**
 * The camera's eyeline pictures.
 */
public class EyelineBitmapLoader extends CameraMaterialLoader {

    public EyelineBitmapLoader(Context context) {
        super(context, "cameramakeup/eyeline/res", WBMaterialResStorage.getSingletonInstance().getEyelineMaterialResList());
    }
}
