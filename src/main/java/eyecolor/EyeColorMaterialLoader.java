/*
 * Points the shared camera material loader at the eye-contact pictures under
 * cameramakeup/eyecolor/res, using the storage singleton's eye-contact list.
 */
package eyecolor;

import android.content.Context;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.material.CameraMaterialLoader;

/**
 * The camera's eye-colour (contact lens) pictures.
 */
public class EyeColorMaterialLoader extends CameraMaterialLoader {

    public EyeColorMaterialLoader(Context context) {
        super(context, "cameramakeup/eyecolor/res", WBMaterialResStorage.getSingletonInstance().getEyecontactMaterialResList());
    }
}
