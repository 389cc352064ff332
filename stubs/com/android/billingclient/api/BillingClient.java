/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 6), which no
 * registry serves. It knows the app's products (PurchaseIds) and answers their details; the user
 * owns none of them, and every purchase flow ends cancelled. Only test code adds a purchase
 * (OWNED is package-private).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import photo.photoeditor.snappycamera.prettymakeup.purchase.PurchaseIds;

public class BillingClient {

    public interface BillingResponseCode {
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int OK = 0;
        int SERVICE_DISCONNECTED = -1;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    /** The store's catalogue: product id and its formatted price. */
    private static final Map<String, String> CATALOGUE = new LinkedHashMap<>();

    static {
        CATALOGUE.put(PurchaseIds.noAdProductId, "US$2.99");
        CATALOGUE.put(PurchaseIds.hairstyleProductId, "US$1.99");
    }

    /** The purchases the user owns: none, unless a test adds one. */
    static final List<Purchase> OWNED = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike the library, this build() checks neither that a listener was set nor that
         * enablePendingPurchases was called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener detailsListener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            String price = CATALOGUE.get(product.productId);
            if (price != null) {
                details.add(new ProductDetails(product.productId, price));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onProductDetailsResponse(result(), details);
            }
        });
    }

    /**
     * The product type is ignored, so every owned purchase is answered whatever type is asked.
     */
    public void queryPurchasesAsync(String productType, final PurchasesResponseListener purchasesListener) {
        final List<Purchase> owned = new ArrayList<>(OWNED);
        handler.post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onQueryPurchasesResponse(result(), owned);
            }
        });
    }

    /** Starts the flow; the user leaves it without paying, so it ends cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result();
        }
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParams) {
            if (!CATALOGUE.containsKey(item.productDetails.getProductId())) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "unknown product");
            }
        }
        // No purchase screen appears; the listener always hears USER_CANCELED with a null list,
        // later on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user cancelled"), null);
            }
        });
        return result();
    }

    private BillingResult result() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }
}
