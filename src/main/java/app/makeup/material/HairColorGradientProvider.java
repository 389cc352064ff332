/*
 * Serves hair style store entries for one gender as thumbnails and gradient parameters through the
 * WigProvider interface, without using the parent's loaders. It builds two loaders over the same
 * store list, each with an empty asset path list. It overrides every parent method that would read
 * the parent's loaders.
 */
package app.makeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.obvivex.libmakeup.data.HairColorGradientParam;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;

import java.util.ArrayList;
import java.util.List;

public class HairColorGradientProvider extends WigProvider {

    private MaterialResourceLoader thumbnails2;
    private ParamResourceLoader paramLoader2;


    /**
     * Implicitly runs the no-argument WigProvider constructor, which sets none of the parent's
     * fields.
     */
    public HairColorGradientProvider(Context context, WBMaterialResStorage.Gender gender) {
        thumbnails2 = new MaterialResourceLoader(context);
        List<String> assetPaths = new ArrayList<>();
        // Empty and with no leading null, unlike the wig lists, so this loader gets only the store
        // materials for the gender.
        thumbnails2.setAssetPaths(assetPaths);
        List<MakeupItem> materials = WBMaterialResStorage.getSingletonInstance().getHairStyleStoreMaterialResList(gender);
        thumbnails2.setMaterials(materials);


        // A new list, so the parameter loader does not share the thumbnail loader's path list;
        // both still get the same materials list.
        assetPaths = new ArrayList<>();
        paramLoader2 = new ParamResourceLoader(context);
        paramLoader2.setAssetPaths(assetPaths);
        paramLoader2.setMaterials(materials);
    }

    /**
     * Parses this loader's text for the index with fastjson; any Throwable while parsing is
     * printed and null is returned.
     */
    @Override
    public HairColorGradientParam getGradientParam(int index) {
        String text = paramLoader2.loadText(index);
        HairColorGradientParam param = null;
        try {
            param = JSON.parseObject(text, HairColorGradientParam.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return param;
    }

    @Override
    public Bitmap getBitmap(int index) {
        return thumbnails2.loadBitmap(index);
    }

    @Override
    public int getCount() {
        return thumbnails2.getCount();
    }
}
