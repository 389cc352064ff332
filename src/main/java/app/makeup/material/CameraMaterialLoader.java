package app.makeup.material;

import android.content.Context;

import app.makeup.resource.MakeupItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Full-size pictures of one camera makeup kind by the camera panel's index: 0 is "none", then the
 * files bundled in the asset folder (in name order), then the kind's downloaded materials.
 */
public class CameraMaterialLoader extends MaterialResourceLoader {

    public CameraMaterialLoader(Context context, String assetFolder, List<MakeupItem> materials) {
        super(context);
        setAssetPaths(listAssets(context, assetFolder));
        setMaterials(materials);
    }

    /**
     * A null for "none", then the folder's files.
     */
    protected static List<String> listAssets(Context context, String folder) {
        List<String> paths = new ArrayList<>();
        paths.add(null);
        try {
            String[] files = context.getAssets().list(folder);
            Arrays.sort(files);
            for (String file : files) {
                paths.add(folder + "/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return paths;
    }
}
