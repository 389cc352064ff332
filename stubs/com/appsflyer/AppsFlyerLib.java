package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

/**
 * Stand-in for AppsFlyer (not served): records the launch to Logcat. As in the SDK, a start
 * waits for the customer user id when asked to; the listener hears of the recorded launch.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib instance;
    private boolean waitForCustomerUserId;
    private String customerUserId;
    private AppsFlyerRequestListener pendingStart;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        Log.i(TAG, "init " + devKey);
        return this;
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        pendingStart = listener;
        if (!waitForCustomerUserId || customerUserId != null) {
            reportLaunch();
        }
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        if (pendingStart != null) {
            reportLaunch();
        }
    }

    private void reportLaunch() {
        Log.i(TAG, "launch, customer user id " + customerUserId);
        AppsFlyerRequestListener listener = pendingStart;
        pendingStart = null;
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
