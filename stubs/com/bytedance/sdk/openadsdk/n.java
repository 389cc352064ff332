package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Pangle (not served): TTAdNative. No ad server: every splash load answers "no fill". */
public class n {
    static final int NO_FILL = 20001;

    /** SplashAdListener */
    public interface c {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(aa ad);
    }

    /** loadSplashAd: answers onError(no fill) on the main thread. */
    public void a(a_2 adSlot, final c listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_FILL, "no fill: " + adSlot.codeId);
            }
        });
    }
}
