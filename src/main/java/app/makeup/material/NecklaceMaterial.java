/*
 * The necklace sticker list: thumbnails from makeup/necklace/thumb through StickerMaterial,
 * followed by the necklace materials held by the shared WBMaterialResStorage singleton.
 */
package app.makeup.material;

import android.content.Context;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;

import java.util.List;

public class NecklaceMaterial extends StickerMaterial {

    public NecklaceMaterial(Context context) {
        super(context, "necklace");
    }

    @Override
    public List<MakeupItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getNecklaceMaterialRes();
    }
}
