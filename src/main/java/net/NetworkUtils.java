package net;

import android.content.Context;

import app.makeup.net.WBMaterialGroupRequestCallback;

/**
 * Addresses on the material content server.
 */
public class NetworkUtils {

    /**
     * The sticker list of an app and group, on the server the material setting names.
     */
    public static String getUrl(String appName, String groupName, Context context) {
        return WBMaterialGroupRequestCallback.getServerUrl(context) + "material/stickers?app=" + appName + "&group=" + groupName;
    }
}
