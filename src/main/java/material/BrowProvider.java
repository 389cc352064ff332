package material;

import android.content.Context;

import app.makeup.material.AssetThumbSource;

/**
 * The brow styles' thumbnails (makeup/brow/thumb: "none", the built-in brows, the fill entry).
 */
public class BrowProvider extends AssetThumbSource {
    public BrowProvider(Context context) {
        super(context, "makeup/brow/thumb");
    }
}
