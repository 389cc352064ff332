/*
 * A CameraMaterialLoader over cameramakeup/blush/res with an empty material list, so its indices
 * are "none" followed by the sorted asset files.
 */
package app.makeup.material;

import android.content.Context;

import java.util.Collections;

/**
 * The camera's blush pictures (bundled only).
 */
public class BlushMaterialLoader extends CameraMaterialLoader {

    public BlushMaterialLoader(Context context) {
        super(context, "cameramakeup/blush/res", Collections.emptyList());
    }
}
