package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

/** Stand-in for AppLovin MAX (not served): an interstitial ad unit (see MaxFullscreenAd). */
public class MaxInterstitialAd extends MaxFullscreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        listen(listener);
    }
}
