package app.makeup.material;

import android.content.Context;

/**
 * A sticker panel's list: the thumbnails bundled under makeup/{part}/thumb (first "none", last the
 * fill entry), followed by the part's downloadable materials. Full-size pictures are in
 * makeup/{part}/res.
 */
abstract class StickerMaterial extends AssetThumbSource implements MaterialListProvider {

    StickerMaterial(Context context, String part) {
        super(context, "makeup/" + part + "/thumb");
    }
}
