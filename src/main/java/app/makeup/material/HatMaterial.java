/*
 * The hat sticker list: thumbnails from makeup/hat/thumb through StickerMaterial, followed by the
 * hat materials held by the shared WBMaterialResStorage singleton.
 */
package app.makeup.material;

import android.content.Context;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;

import java.util.List;

public class HatMaterial extends StickerMaterial {

    public HatMaterial(Context context) {
        super(context, "hat");
    }

    @Override
    public List<MakeupItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getHatMaterialRes();
    }
}
