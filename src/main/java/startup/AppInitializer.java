package startup;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.android.billingclient.api.Purchase;
import com.box.lib.billingv6.data.DataRepository;

import java.util.List;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;

/**
 * One-time start of what the Application leaves to the first screen: the billing connection.
 * The purchases it finds owned are registered, so a bought product counts from the start (the
 * home screen's pro button hides) and not only once a purchase screen is opened.
 */
public class AppInitializer {
    private static AppInitializer instance;
    private final Context context;
    private boolean initialized;

    private AppInitializer(Context context) {
        this.context = context;
    }

    public static synchronized AppInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AppInitializer(context.getApplicationContext());
        }
        return instance;
    }

    /** Runs once per process; later calls do nothing. Call it on the main thread. */
    public void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        PrettyMakeupApplication app = PrettyMakeupApplication.from(context);
        final DataRepository repository = app.getDataRepository();
        app.getBillingClientLifecycle().oneTimePurchases.observeForever(new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases == null) {
                    return;
                }
                for (Purchase purchase : purchases) {
                    for (String productId : purchase.c()) {
                        repository.registerOneTimeProductPurchase(productId, purchase.e());
                    }
                }
            }
        });
    }
}
