/*
 * Serves wig images and wig color gradient parameters by index through two loaders built in
 * parallel. Each loader gets a leading null entry, a bundled folder listing and the wig materials
 * from shared storage. Index 0 is treated as no wig. The no-argument constructor sets neither
 * loader; HairColorGradientProvider uses it and overrides every method that reads them.
 */
package app.makeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.obvivex.libmakeup.data.HairColorGradientParam;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WigProvider implements BitmapSource {

    private MaterialResourceLoader thumbnails;
    private ParamResourceLoader paramLoader;


    public WigProvider() {
    }

    /**
     * Parses the parameter loader's text for the index with fastjson; any Throwable while parsing
     * is printed and null is returned. Needs the context constructor, since the no-argument one
     * leaves paramLoader unset.
     */
    public HairColorGradientParam getGradientParam(int index) {
        String text = paramLoader.loadText(index);
        HairColorGradientParam param = null;
        try {
            param = JSON.parseObject(text, HairColorGradientParam.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return param;
    }

    public WigProvider(Context context) {
        thumbnails = new MaterialResourceLoader(context);
        List<String> assetPaths = new ArrayList<>();
        // The null goes in before listing, so index 0 exists even when listing fails.
        assetPaths.add(null);
        try {
            String[] files = context.getAssets().list("makeup/wig/res");
            for (String file : files) {
                assetPaths.add("makeup/wig/res/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        thumbnails.setAssetPaths(assetPaths);
        List<MakeupItem> materials = WBMaterialResStorage.getSingletonInstance().getWigMaterialResList();
        thumbnails.setMaterials(materials);


        // A fresh list with its own leading null, so the parameter index space starts the same way
        // as the image one.
        assetPaths = new ArrayList<>();
        assetPaths.add(null);
        try {
            String[] files = context.getAssets().list("makeup/wig/param");
            for (String file : files) {
                assetPaths.add("makeup/wig/param/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        paramLoader = new ParamResourceLoader(context);
        paramLoader.setAssetPaths(assetPaths);
        // Fetches the wig list again rather than reusing materials, so each loader is handed its
        // own reference from storage.
        paramLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getWigMaterialResList());
    }

    @Override
    public Bitmap getBitmap(int index) {
        // Index 0 is the null placeholder, so it returns null without calling the loader.
        if (index == 0) {
            return null;
        }
        return thumbnails.loadBitmap(index);
    }

    @Override
    public int getCount() {
        return thumbnails.getCount();
    }
}
