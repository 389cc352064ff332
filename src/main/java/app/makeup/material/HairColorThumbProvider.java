package app.makeup.material;

import android.content.Context;

/**
 * The hair colours' swatches (makeup/haircolor/thumb; the first is the original colour).
 */
public class HairColorThumbProvider extends AssetThumbSource {
    public HairColorThumbProvider(Context context) {
        super(context, "makeup/haircolor/thumb");
    }
}
