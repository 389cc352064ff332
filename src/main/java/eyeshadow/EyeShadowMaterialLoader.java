/*
 * Points the camera material loader at the eye-shadow asset folder and at the eye-shadow entries
 * of the shared resource storage.
 */
package eyeshadow;

import android.content.Context;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.material.CameraMaterialLoader;

/**
 * The camera's eye-shadow pictures.
 */
public class EyeShadowMaterialLoader extends CameraMaterialLoader {

    public EyeShadowMaterialLoader(Context context) {
        super(context, "cameramakeup/eyeshadow/res", WBMaterialResStorage.getSingletonInstance().getEyeshadowMaterialResList());
    }
}
