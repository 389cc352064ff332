package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for Pangle (not served): TTSplashAd. The stand-in never loads one. */
public interface aa {

    /** getSplashView */
    View a();

    /** setNotAllowSdkCountdown */
    void b();

    /** setSplashInteractionListener */
    void a(a_2 listener);

    /** AdInteractionListener */
    interface a_2 {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
