package photo.photoeditor.snappycamera.prettymakeup;

import android.app.Application;
import android.content.Context;

import app.makeup.unlock.AdFreeState;

/** The application: holds the app context and starts the services at launch. */
public class PrettyMakeupApplication extends Application {
    private static Context appContext;

    /** Debug switches that force ads past their remote-config gates (all off). */
    public static boolean alwaysShowAds = false;
    public static boolean showFacebookAds = false;
    public static boolean forceNativeAds = false;
    public static boolean optionalFlag = false;
    public static boolean memoryFlag = false;
    /** Device tiers for the picture sizes of SysConfig (neither is set: the middle tier). */
    public static boolean lowMemoryDevice = false;
    public static boolean highMemoryDevice = false;

    public static Context getAppContext() {
        return appContext;
    }

    public static PrettyMakeupApplication from(Context context) {
        return (PrettyMakeupApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AdFreeState.restore(this);
    }
}
