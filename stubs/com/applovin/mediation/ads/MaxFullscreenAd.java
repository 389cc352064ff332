package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX (not served): the part that interstitial and rewarded ads share.
 * No ad network stands behind it, so every load answers "no fill" (on the main thread, as the
 * SDK does) and no ad is ever ready.
 */
abstract class MaxFullscreenAd {
    private final String adUnitId;
    private MaxAdListener listener;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    void listen(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
    }

    public void loadAd() {
        Log.i("AppLovinSdk", "load " + adUnitId + ": no fill");
        final MaxAdListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onAdLoadFailed(adUnitId, new MaxError("No Fill"));
                }
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
        if (listener != null) {
            listener.onAdDisplayFailed(null, new MaxError("Ad not ready"));
        }
    }
}
