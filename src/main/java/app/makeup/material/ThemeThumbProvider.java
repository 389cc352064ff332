package app.makeup.material;

import android.content.Context;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;

import java.util.List;

/**
 * The theme list: thumbnails under makeup/theme/thumb ("none", one per bundled theme in the order
 * of ThemeResourceManager, the fill entry), then the downloadable subject themes.
 */
public class ThemeThumbProvider extends AssetThumbSource implements MaterialListProvider {
    public ThemeThumbProvider(Context context) {
        super(context, "makeup/theme/thumb");
    }

    @Override
    public List<MakeupItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getSubjectMaterialResList();
    }
}
