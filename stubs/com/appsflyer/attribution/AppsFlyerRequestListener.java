package com.appsflyer.attribution;

/** Stand-in for AppsFlyer (not served): the answer to a start request. */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, String errorDesc);
}
