package photo.photoeditor.snappycamera.prettymakeup;

import android.app.Application;
import android.content.Context;

import com.box.lib.billingv6.billing.BillingClientLifecycle;
import com.box.lib.billingv6.data.DataRepository;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.AnalyticsManager;
import app.makeup.unlock.AdFreeState;
import photo.photoeditor.snappycamera.prettymakeup.purchase.MyBillingClientLifecycle;

import photo.photoeditor.snappycamera.prettymakeup.ad.AdMobInterstitial;

/** The application: holds the app context and starts the services at launch. */
public class PrettyMakeupApplication extends Application {
    private static final String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static final String APPLOVIN_SDK_KEY = "YOUR_APPLOVIN_SDK_KEY";
    private static final String TA_APP_ID = "YOUR_TA_APP_ID";
    /** init2 hands its last argument to ThinkingData as the server URL. */
    private static final String TA_SERVER_URL = "YOUR_TA_SERVER_URL";

    private static Context appContext;
    private DataRepository dataRepository;

    /** Debug switches that force ads past their remote-config gates (all off). */
    public static boolean alwaysShowAds = false;
    public static boolean showFacebookAds = false;
    public static boolean forceNativeAds = false;
    public static boolean optionalFlag = false;
    public static boolean memoryFlag = false;
    /** Device tiers for the picture sizes of SysConfig (neither is set: the middle tier). */
    public static boolean lowMemoryDevice = false;
    public static boolean highMemoryDevice = false;

    /** Loading overlays of the editor's interstitials, per placement. */
    public AdMobInterstitial backSaveInterstitial;
    public AdMobInterstitial downloadInterstitial;
    public AdMobInterstitial defaultInterstitial;

    public static Context getAppContext() {
        return appContext;
    }

    public static PrettyMakeupApplication from(Context context) {
        return (PrettyMakeupApplication) context.getApplicationContext();
    }

    /** The billing connection, made (and connected) on first use. */
    public BillingClientLifecycle getBillingClientLifecycle() {
        return MyBillingClientLifecycle.getInstance(this);
    }

    public synchronized DataRepository getDataRepository() {
        if (dataRepository == null) {
            dataRepository = new DataRepository(this);
        }
        return dataRepository;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AdFreeState.restore(this);

        AnalyticsManager analytics = AnalyticsManager.getInstance();
        analytics.init2(this, APPSFLYER_DEV_KEY, APPLOVIN_SDK_KEY, TA_APP_ID, TA_SERVER_URL);
        analytics.initRemoteConfig(this, R.xml.remote_config_defaults);
        analytics.setAnalytics(FirebaseAnalytics.getInstance(this));

        backSaveInterstitial = new AdMobInterstitial(this, "backsave_int");
        downloadInterstitial = new AdMobInterstitial(this, "download_int");
        defaultInterstitial = new AdMobInterstitial(this, "download_int");
    }
}
