/*
 * Sets up the app's analytics and ad SDKs through one shared instance. init2 starts
 * ThinkingAnalytics, makes its distinct id the AppsFlyer customer user id, starts AppsFlyer, then
 * starts AppLovin with MAX mediation. initRemoteConfig separately brings up Firebase and Remote
 * Config. setAnalytics and enableCollection hand Firebase Analytics and an enabled flag to
 * AdRevenueTracker. The context saved by init2 is reused later, so init2 should run before
 * setAnalytics is given null.
 */
package app.analytics;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;

import analytics.ThinkingAnalytics;

import cn.thinkingdata.analytics.TDAnalytics;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import ads.userlevel.AdRevenueTracker;

import config.ConfigSettings;

public class AnalyticsManager {
    /**
     * Stored by init2 and null until then; setAnalytics falls back to it.
     */
    private Context context;
    private String trackingId;

    private static volatile AnalyticsManager instance;

    /**
     * Double-checked lazy creation: the volatile field lets the unsynchronized first check see a
     * fully built instance, and the lock keeps two threads from each creating one.
     */
    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    public void init2(
            Context context,
            String appsflyerDevKey,
            String applovinSdkKey,
            String thinkingAnalyticsTrackId,
            String thinkingAnalyticsSdkKey
    ) {
        this.context = context;
        this.trackingId = thinkingAnalyticsTrackId;
        //ta init
        ThinkingAnalytics.init(context, thinkingAnalyticsTrackId, thinkingAnalyticsSdkKey);
        TDAnalytics.enableThirdPartySharing(1);
        //init appsflyer
        AppsFlyerLib.getInstance().init(appsflyerDevKey, null, this.context);
        // Makes AppsFlyer hold its launch reporting until a customer user id is set, which happens
        // just after start below, so the first launch carries the ThinkingAnalytics id.
        AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        AppsFlyerLib.getInstance().start(this.context, appsflyerDevKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, @NonNull String errorDesc) {
                // Failures are only logged under the UserLevel tag; init2 does not wait for this
                // callback and carries on either way.
                Log.e("UserLevel", "AppsFlyer start failed, error code: " + errorCode + ", error description: " + errorDesc );
            }
        });
        // Depends on ThinkingAnalytics.init above having run, so the distinct id exists and both
        // SDKs record the same user id.
        String t = TDAnalytics.getDistinctId();
        AppsFlyerLib.getInstance().setCustomerUserId(t);

        TDAnalytics.enableThirdPartySharing(256);
        //init applovin
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(applovinSdkKey, this.context)
                .setMediationProvider("max")
                .build();

        // Initialization finishes asynchronously and the callback is empty, so nothing here waits
        // for AppLovin to be ready.
        AppLovinSdk.getInstance(this.context).initialize(initConfig, new AppLovinSdk.SdkInitializationListener(){
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration sdkConfiguration) {
            }
        });
    }

    public void initRemoteConfig(Context context, @XmlRes int resource) {
        try {
            FirebaseApp.initializeApp(context);
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            ConfigSettings settings = new ConfigSettings.Builder()
                    .setMinimumFetchInterval(3600L)
                    .build();

            // Defaults come from the given XML resource; neither asynchronous setter is awaited
            // before i() is called.
            remoteConfig.setDefaultsAsync(resource);
            remoteConfig.setConfigSettingsAsync(settings);
            remoteConfig.i();
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the app continues without remote config.
            Log.e("UserLevel", "Firebase remote config init failed, " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void setAnalytics(FirebaseAnalytics analytics) {
        // A null argument falls back to the instance for the context stored by init2.
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this.context);
        }
        AdRevenueTracker.setFirebaseAnalytics(analytics);
    }

    public Context getContext() {
        return context;
    }

    public void enableCollection() {
        // Only sets the bridge flag in AdRevenueTracker; the SDKs started in init2 are untouched.
        AdRevenueTracker.setBridgeEnabled(true);
    }
}
