package org.obvivex.sysresource.resource;

import android.content.Context;
import android.graphics.Bitmap;

import app.makeup.util.AssetBitmapLoader;

import java.io.File;

/**
 * Base of a listed resource (filter, sticker, radio item): a name, an icon bundled as an asset or
 * kept as a file, and an optional caption.
 */
public class WBRes {
    public enum LocationType {
        ASSERT, ONLINE, CACHE, RES
    }

    private Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType;
    private boolean isShowText;
    private String showText;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    /**
     * The icon: the asset at iconFileName for ASSERT, else the file; null when absent.
     */
    public Bitmap getIconBitmap() {
        if (iconFileName == null) {
            return null;
        }
        if (iconType == LocationType.ASSERT) {
            return context == null ? null : AssetBitmapLoader.fromAsset(context.getResources(), iconFileName);
        }
        return AssetBitmapLoader.fromFile(new File(iconFileName));
    }

    public boolean isShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }
}
