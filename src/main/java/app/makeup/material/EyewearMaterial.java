/*
 * The eyewear sticker list: thumbnails from makeup/eyewear/thumb through StickerMaterial, followed
 * by the eyewear materials held by the shared WBMaterialResStorage singleton.
 */
package app.makeup.material;

import android.content.Context;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;

import java.util.List;

public class EyewearMaterial extends StickerMaterial {

    public EyewearMaterial(Context context) {
        super(context, "eyewear");
    }

    @Override
    public List<MakeupItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getEyeWearMaterialRes();
    }
}
