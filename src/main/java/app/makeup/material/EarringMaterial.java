/*
 * The earring sticker list: thumbnails from makeup/earring/thumb through StickerMaterial, followed
 * by the earring materials held by the shared WBMaterialResStorage singleton.
 */
package app.makeup.material;

import android.content.Context;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;

import java.util.List;

public class EarringMaterial extends StickerMaterial {

    public EarringMaterial(Context context) {
        super(context, "earring");
    }

    @Override
    public List<MakeupItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getEarringMaterialRes();
    }
}
