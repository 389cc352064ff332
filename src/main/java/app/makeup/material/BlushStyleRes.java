package app.makeup.material;

import android.content.Context;

/**
 * The blush styles' thumbnails (makeup/blush/thumb; the first is "none").
 */
public class BlushStyleRes extends AssetThumbSource {
    public BlushStyleRes(Context context) {
        super(context, "makeup/blush/thumb");
    }
}
