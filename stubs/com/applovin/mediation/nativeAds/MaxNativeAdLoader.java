package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX (not served): loads native ads for one unit id. No ad network stands
 * behind it, so every load answers "no fill" on the main thread and nothing is rendered.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
    }

    public void loadAd() {
        Log.i("AppLovinSdk", "load native " + adUnitId + ": no fill");
        final MaxNativeAdListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onNativeAdLoadFailed(adUnitId, new MaxError("No Fill"));
                }
            }
        });
    }

    /** Fills the view with the ad's assets; false when there is no ad. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        return ad != null;
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
    }
}
