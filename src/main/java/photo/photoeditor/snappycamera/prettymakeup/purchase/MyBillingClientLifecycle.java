package photo.photoeditor.snappycamera.prettymakeup.purchase;

import android.app.Application;

import com.box.lib.billingv6.billing.BillingClientLifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyBillingClientLifecycle extends BillingClientLifecycle {
    /**
     * Billing lifecycle shared as a singleton; supplies the app's one-time product ids.
     */

    private static volatile MyBillingClientLifecycle instance = null;

    /**
     * Returns the BillingClientLifecycle singleton, creating it on first use.
     *
     * @param application the application that owns this instance.
     */
    public static BillingClientLifecycle getInstance(final Application application) {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new MyBillingClientLifecycle(application);
                }
            }
        }
        return instance;
    }

    public MyBillingClientLifecycle(Application application) {
        super(application);
    }

    @Override
    public List<String> getOneTimeProductList() {
        return Collections.unmodifiableList(
                new ArrayList<String>(){{
                    add(PurchaseIds.noAdProductId);
                    add(PurchaseIds.hairstyleProductId) ;
                }});
    }
}
