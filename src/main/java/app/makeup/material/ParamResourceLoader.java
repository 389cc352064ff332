package app.makeup.material;

import android.content.Context;

import image.loader.TextFiles;

import java.io.IOException;

/**
 * The parameter texts that go with MaterialResourceLoader's pictures, by the same index: a bundled
 * asset text, or a downloaded material's "params.txt".
 */
public class ParamResourceLoader extends MaterialResourceLoader {
    public static final String MATERIAL_PARAMS = "params.txt";

    public ParamResourceLoader(Context context) {
        super(context);
    }

    /**
     * Null for the "none" slot, a material not yet downloaded, or an unreadable text.
     */
    public String loadText(int index) {
        if (!isEnabled(index)) {
            return null;
        }
        if (index < assetCount()) {
            return TextFiles.readAsset(context, assetPaths.get(index));
        }
        try {
            return TextFiles.readFile(materialFile(index, MATERIAL_PARAMS).getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
