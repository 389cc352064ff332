package app.makeup.material;

import android.content.Context;

/**
 * The lip colours' swatches (makeup/lipstick/thumb; the first is "none").
 */
public class LipstickDataSource extends AssetThumbSource {
    public LipstickDataSource(Context context) {
        super(context, "makeup/lipstick/thumb");
    }
}
