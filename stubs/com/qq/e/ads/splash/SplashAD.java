package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/** Stand-in for the GDT ad SDK (not served): a splash ad. No ad server: every fetch answers "no fill". */
public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    /** Answers onNoAD on the main thread; nothing is added to the container. */
    public void fetchAndShowIn(ViewGroup adContainer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError());
            }
        });
    }
}
