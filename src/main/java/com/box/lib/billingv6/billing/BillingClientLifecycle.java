/*
 * Connects to Play Billing once, at construction, and then follows a chain of callbacks. A
 * successful setup queries the details of the subclass's in-app products and the owned purchases,
 * and their answers are posted to the two LiveData fields. A failed setup or detail query posts
 * null details. Purchases arrive both from that query and from each finished purchase flow.
 * Callers start a purchase with launchBillingFlow and refresh the owned list with resume.
 */
package com.box.lib.billingv6.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the Play Billing connection for the app's one-time products. It connects on creation,
 * then publishes the product details and the owned purchases; subclasses name the products.
 */
public abstract class BillingClientLifecycle implements PurchasesUpdatedListener, BillingClientStateListener,
        ProductDetailsResponseListener, PurchasesResponseListener {
    private static final String TAG = "BillingLifecycle";

    /** The owned one-time purchases, after each query and each completed purchase flow. */
    public MutableLiveData<List<Purchase>> oneTimePurchases = new MutableLiveData<>();

    /** Product id to details, or null when the details could not be had. */
    public MutableLiveData<Map<String, ProductDetails>> onetimesWithSkuDetails = new MutableLiveData<>();

    private final BillingClient billingClient;

    public BillingClientLifecycle(Application application) {
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
        // Setup is asynchronous; nothing is queried until onBillingSetupFinished reports OK.
        billingClient.startConnection(this);
    }

    public abstract List<String> getOneTimeProductList();

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryProductDetails();
            resume();
        } else {
            onetimesWithSkuDetails.postValue(null);
        }
    }

    private void queryProductDetails() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // The product list is read here, after setup, not during construction; each id is queried
        // as an INAPP product.
        for (String id : getOneTimeProductList()) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP).build());
        }
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(), this);
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> details) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            onetimesWithSkuDetails.postValue(null);
            return;
        }
        Map<String, ProductDetails> map = new HashMap<>();
        // The map is keyed by product id, so a repeated id keeps its last entry.
        for (ProductDetails item : details) {
            map.put(item.getProductId(), item);
        }
        onetimesWithSkuDetails.postValue(map);
    }

    /** Queries the owned purchases again (also the "restore" of the purchase screens). */
    public void resume() {
        // When the client isn't ready nothing is queried and no reconnect is tried, so the last
        // posted list stays.
        if (billingClient.isReady()) {
            billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, this);
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        // A failed query leaves the previous purchase list in place instead of clearing it.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            oneTimePurchases.postValue(purchases);
        }
    }

    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only the launch result comes back here; the outcome of the purchase arrives later in
        // onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "launchBillingFlow: " + result.getDebugMessage());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // This replaces the published list with just the purchases from this flow; a cancel or
            // an error is only logged.
            oneTimePurchases.postValue(purchases);
        } else {
            Log.i(TAG, "purchase flow ended: " + result.getDebugMessage());
        }
    }
}
