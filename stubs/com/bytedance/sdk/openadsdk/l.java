package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for Pangle (not served): TTAdManager. */
public class l {

    /** createAdNative */
    public n a(Context context) {
        return new n();
    }
}
