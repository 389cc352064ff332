package app.makeup.material;

import android.content.Context;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;

import java.util.List;

/**
 * The contour list: thumbnails under makeup/stereoface/thumb ("none", built-ins, the fill entry),
 * then the downloadable contour materials.
 */
public class StereoFaceThumbProvider extends AssetThumbSource implements MaterialListProvider {
    public StereoFaceThumbProvider(Context context) {
        super(context, "makeup/stereoface/thumb");
    }

    @Override
    public List<MakeupItem> getMaterials() {
        return WBMaterialResStorage.getSingletonInstance().getContourMaterialResList();
    }
}
