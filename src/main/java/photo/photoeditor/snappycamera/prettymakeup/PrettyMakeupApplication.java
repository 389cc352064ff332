package photo.photoeditor.snappycamera.prettymakeup;

import android.app.Application;
import android.content.Context;

import com.box.lib.billingv6.billing.BillingClientLifecycle;
import com.box.lib.billingv6.data.DataRepository;

import app.makeup.unlock.AdFreeState;
import photo.photoeditor.snappycamera.prettymakeup.purchase.MyBillingClientLifecycle;

/** The application: holds the app context and starts the services at launch. */
public class PrettyMakeupApplication extends Application {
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
    }
}
