/*
 * Drives Play billing for two in-app products, a no-ad unlock and a hairstyle unlock, through the
 * BillingClient held in billingClient. When setup reports OK it marks billing ready and asks for
 * both the product details and the owned purchases. Details are merged into skuDetails. Owned
 * purchases are acknowledged when needed and turned into the two AdFreeState flags and the
 * matching status listeners. Updated purchases are dispatched by id to an acknowledge method that,
 * on success, unlocks the product, shows a toast, closes its dialog and notifies its listener.
 * pendingResultToast ties a restore to one message, shown when the purchase query answers or when
 * setup fails.
 */
package photo.photoeditor.snappycamera.prettymakeup.purchase;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import photo.photoeditor.snappycamera.prettymakeup.R;
import purchasestate.AdFreeState;
import stats.StatsTracker;

/**
 * Purchase use the [BillingClient] library to send requests to Google Play
 */
public class PurchaseAgent40 implements LifecycleObserver {

    private String tag = "PurchaseAgent40" ;
    private BillingClient billingClient;
    private Context context;
    /**
     * Each dialog is dismissed after its product is acknowledged, and its owner activity supplies
     * the UI thread for showMessage. With neither dialog set, showMessage shows nothing.
     */
    Dialog noAdDialog;
    Dialog hairstyleDialog;
    /**
     * Keyed by a() of each SkuDetails. Responses are merged in, so entries are never removed and a
     * repeated key keeps the latest details.
     */
    Map<String, SkuDetails> skuDetails = new HashMap<>();
    /**
     * True only after a setup result of OK. The two unavailable codes set it false, and any other
     * failure leaves it as it was.
     */
    private boolean billingReady = false;
    /**
     * Cleared after the purchase query answers or after a failed setup, so each raise yields at
     * most one message.
     */
    boolean pendingResultToast = false;
    private NoAdStatusListener noAdListener ;
    private HairstyleStatusListener hairstyleListener ;

    /**
     * The update and query listeners match these same two ids as literal strings, and the list
     * size is the count the details response is checked against.
     */
    private static final List<String> inAppSkus = Collections.unmodifiableList(
            new ArrayList<String>(){{
                add("id_makeup_no_ad") ;
                add("id_makeup_hairstyle") ;
            }}) ;

    /**
     * Stored as given and used for toasts, strings and AdFreeState; the toasts in showMessage use
     * its application context.
     */
    public PurchaseAgent40(Context context) {
        this.context = context;
    }

    // Listen to the updated purchases.
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        /**
         * Acknowledges the purchased products and logs the other results.
         *
         * @param billingResult  the result of the purchase
         * @param purchases the list of updated purchases.
         */
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                                       List<Purchase> purchases) {
            // A null result is logged and the purchases are dropped.
            if (billingResult == null) {
                Logger.warn(tag, "onPurchasesUpdated: null BillingResult");
                return ;
            }

            int response = billingResult.b();
            String debugMessage = billingResult.a();
            Logger.debug(tag, String.format("onPurchasesUpdated: %s %s",
                    response, debugMessage));

            // Only OK acts on purchases. USER_CANCELED, ITEM_ALREADY_OWNED and DEVELOPER_ERROR are
            // only logged, and any other code does nothing.
            switch (response) {
                case BillingClient.BillingResponseCode.OK:
                    // An OK result with a null or empty list is only logged and changes nothing.
                    if (purchases == null || purchases.size() == 0) {
                        Logger.debug(tag, "onPurchasesUpdated: null purchase list");
                        Logger.debug(tag, "processPurchases: with no purchases");
                    } else {
                        for (Purchase purchase : purchases) {
                            // Dispatches on the first element of g(). Ids other than the two known
                            // ones are skipped, and a purchase with an empty g() list would throw.
                            if ("id_makeup_no_ad".equals(purchase.g().get(0))) {
                                acknowledgeNoAd(purchase);
                            }else if ("id_makeup_hairstyle".equals(purchase.g().get(0))) {
                                acknowledgeHairstyle(purchase) ;
                            }
                        }
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Logger.info(tag, "onPurchasesUpdated: User canceled the purchase");
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    Logger.info(tag, "onPurchasesUpdated: The user already owns this item");
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    Logger.error(tag, "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                    );
                    break;
            }
        }
    };

    private BillingClientStateListener billingSetupListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            int response = billingResult.b();
            String debugMessage = billingResult.a();
            Logger.debug(tag, "onBillingSetupFinished: " + response + " "
                    + debugMessage);
            switch (response) {
                case BillingClient.BillingResponseCode.OK:
                    // Both queries are asynchronous, so the details response and the purchases
                    // response may arrive in either order.
                    billingReady = true;
                    querySkuDetails();
                    queryPurchases();
                    break;
                // The two unavailable codes mark billing as not ready. If a restore was waiting,
                // they end it with one connect_error message.
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    billingReady = false;
                    if (pendingResultToast) {
                        pendingResultToast = false;
                        if (context != null) {
                            showMessage(R.string.connect_error);
                        }
                    }
                    break;

                // Other failures report the same message but leave billingReady unchanged.
                default:
                    if (pendingResultToast) {
                        pendingResultToast = false;
                        if (context != null) {
                            showMessage(R.string.connect_error);
                        }
                    }
            }
        }

        // Disconnection is ignored: no reconnect is attempted and billingReady keeps its value.
        @Override
        public void onBillingServiceDisconnected() {
        }
    };

    private SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            // A null result is logged and the list is not read.
            if (billingResult == null) {
                Logger.warn(tag, "onSkuDetailsResponse: null BillingResult");
                return ;
            }

            int response = billingResult.b();
            String debugMessage = billingResult.a();

            // Every code except OK only logs. Errors, user cancel and unlisted codes differ only
            // in log level.
            switch (response) {
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ERROR:
                    Logger.error(tag, "onSkuDetailsResponse: " + response + " " + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Logger.info(tag, "onSkuDetailsResponse: " + response + " " + debugMessage);
                    break;
                // These response codes are not expected.
                default:
                    Logger.warn(tag, "onSkuDetailsResponse: " + response + " " + debugMessage);
                    break;
                // The OK case sits after default, but a Java switch matches by value, so OK still
                // lands here.
                case BillingClient.BillingResponseCode.OK:
                    new StringBuilder().append("onSkuDetailsResponse: ").append(response)
                            .append(" ").append(debugMessage);

                    // The expected count comes from inAppSkus, which holds 2. A response that
                    // yields only one distinct product logs "Expected 2, Found 1".
                    int size = inAppSkus.size();
                    if (skuDetailsList == null) {
                        Logger.error(tag, "onSkuDetailsResponse: "
                                + "Expected " + size + ", "
                                + "Found null SkuDetails. "
                                + "Check to see if the SKUs you requested are "
                                + "correctly published in the Google Play Console.");
                    } else {
                        Map<String, SkuDetails> newSkusDetailList =
                                new HashMap<>();
                        for (SkuDetails skuDetails : skuDetailsList) {
                            newSkusDetailList.put(skuDetails.a(), skuDetails);
                        }
                        // Merged into the cache, so details absent from this response stay from
                        // earlier ones.
                        PurchaseAgent40.this.skuDetails.putAll(newSkusDetailList);
                        int newSize = newSkusDetailList.size() ;

                        if (newSize == size)
                            Logger.info(tag, "onSkuDetailsResponse: "
                                    + "Found " + newSize + " SkuDetails");
                        else
                            Logger.error(tag, "onSkuDetailsResponse: "
                                    + "Expected " + size + ", Found " + newSize + " SkuDetails. "
                                    + "Check to see if the SKUs you requested are correctly published "
                                    + "in the Google Play Console.");
                    }
            }
        }
    };

    /**
     * The billing result is not read; the outcome depends only on the purchase list.
     */
    private PurchasesResponseListener queryPurchasesListener = new PurchasesResponseListener() {

        @Override
        public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {

            // A null or empty list skips everything below, so both AdFreeState flags and the
            // listeners keep their previous state.
            if (purchases == null || purchases.size() <= 0) {
                Logger.debug(tag, "processPurchases: with no purchases");
            } else {
                for (Purchase purchase : purchases) {
                    // Each entry in the PURCHASED state with h() false gets an acknowledgement
                    // request, and the response to that request is not acted on.
                    if (purchase.d() ==
                            Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.h()) {

                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.b()
                                            .setPurchaseToken(purchase.e())
                                            .a();

                            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                    new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                            billingResult.b();
                                        }
                                    });
                        }

                    }
                }

                // The flags are recomputed from the first matching purchase, so a list holding the
                // no-ad id only in a non-PURCHASED state sets the flag to false. Each result goes
                // to the LiveData, then to the stored value, then to the listener.
                boolean noAdFound = isPurchased(findPurchase(purchases, "id_makeup_no_ad"));
                AdFreeState.noAdPurchased.postValue(noAdFound);
                AdFreeState.setNoAdPurchased(context, noAdFound);
                if (noAdListener != null)
                    noAdListener.onStatusChanged(noAdFound);

                boolean hairstyleFound = isPurchased(findPurchase(purchases, "id_makeup_hairstyle"));
                AdFreeState.hairstylePurchased.postValue(hairstyleFound);
                AdFreeState.setHairstylePurchased(context, hairstyleFound);
                if (hairstyleListener != null)
                    hairstyleListener.onStatusChanged(hairstyleFound);

                Logger.debug(tag, "processPurchases: " + purchases.size() + " purchase(s)");
            }

            // The restore message is shown whether or not anything was found, and the flag is
            // cleared either way.
            if (pendingResultToast) {
                if (context != null) {
                    showMessage(R.string.restore_end);
                }
                pendingResultToast = false;
            }
        }
    };

    /**
     * Returns the first purchase whose first g() element equals sku. It returns null for a null or
     * empty list, or when nothing matches; sku must not be null.
     */
    public static Purchase findPurchase(@Nullable List<Purchase> purchases, String sku) {
        if (purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                if (sku.equals(purchase.g().get(0))) {
                    return purchase;
                }
            }
        }
        return null ;
    }

    /**
     * Null counts as not purchased, as does any state other than PURCHASED.
     */
    private static boolean isPurchased(@Nullable Purchase purchase) {
        return purchase != null && purchase.d() == Purchase.PurchaseState.PURCHASED;
    }

    /** Acknowledge the no-ad purchase, unlock it and close its dialog. */
    private void acknowledgeNoAd(Purchase purchase) {
        // Only a purchase in the PURCHASED state with h() false is acknowledged. Others return at
        // once and leave their unlock to the purchase query.
        if (purchase.d() ==
                Purchase.PurchaseState.PURCHASED) {
            if (!purchase.h()) {

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.b()
                                .setPurchaseToken(purchase.e())
                                .a();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Only an OK acknowledgement unlocks; other results are dropped without
                        // any message.
                        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                            logEvent("A_HomePageEvent", "homepage_top_purchase_success_btn");
                            Toast.makeText(context,
                                    context.getString(R.string.buy_success),
                                    Toast.LENGTH_SHORT).show();
                            AdFreeState.noAdPurchased.postValue(true);
                            AdFreeState.setNoAdPurchased(context, true);

                            try {
                                // Any exception from checking or dismissing the dialog is ignored,
                                // so the listener below is still notified.
                                if (noAdDialog != null && noAdDialog.isShowing()) {
                                    noAdDialog.dismiss();
                                }
                            } catch (Exception ignored) {
                            }

                            if (noAdListener != null) {
                                noAdListener.onStatusChanged(true);
                            }
                        }
                    }
                };

                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        acknowledgePurchaseResponseListener);
            }
        }
    }

    /** Acknowledge the hairstyle purchase, unlock it and close its dialog. */
    private void acknowledgeHairstyle(Purchase purchase) {
        if (purchase.d() ==
                Purchase.PurchaseState.PURCHASED) {
            if (!purchase.h()) {

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.b()
                                .setPurchaseToken(purchase.e())
                                .a();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Mirrors the no-ad path, using the hairstyle event, flag, dialog and
                        // listener.
                        if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                            logEvent("A_HairStyle_Pro_Dialog_Count", "purchaseSuccess");
                            Toast.makeText(context,
                                    context.getString(R.string.buy_success),
                                    Toast.LENGTH_SHORT).show();
                            AdFreeState.hairstylePurchased.postValue(true);
                            AdFreeState.setHairstylePurchased(context, true);

                            try {
                                if (hairstyleDialog != null && hairstyleDialog.isShowing()) {
                                    hairstyleDialog.dismiss();
                                }
                            } catch (Exception ignored) {
                            }

                            if (hairstyleListener != null) {
                                hairstyleListener.onStatusChanged(true);
                            }
                        }
                    }
                };

                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * Shows the message once for each dialog that has a live owner activity, so with both dialogs
     * open the toast appears twice. Each attempt is wrapped, so a failure in one does not stop the
     * other.
     */
    private void showMessage(final int messageId) {
        try {
            if (noAdDialog
                    != null && noAdDialog.getOwnerActivity() != null &&
                !noAdDialog.getOwnerActivity().isFinishing()) {
                noAdDialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), context.getString
                                        (messageId),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } catch (Exception ignored) {
        }

        try {
            if (hairstyleDialog
                    != null && hairstyleDialog.getOwnerActivity() != null &&
                !hairstyleDialog.getOwnerActivity().isFinishing()) {
                hairstyleDialog.getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), context.getString
                                        (messageId),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Queries the owned in-app purchases.
     */
    public void queryPurchases() {
        // The readiness check only logs; the query is still sent.
        if (!billingClient.c()) {
            Logger.error(tag, "queryPurchases: BillingClient is not ready");
        }
        Logger.debug(tag, "queryPurchases: INAPP");
        // The answer arrives in queryPurchasesListener.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                queryPurchasesListener);
    }

    public void querySkuDetails() {
        Logger.debug(tag, "querySkuDetails");
        // Requests details for both ids as the INAPP type; the answer arrives in
        // skuDetailsListener.
        SkuDetailsParams params = SkuDetailsParams.c()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(inAppSkus)
                .a();
        Logger.info(tag, "querySkuDetailsAsync");
        billingClient.querySkuDetailsAsync(params, skuDetailsListener);
    }

    /**
     * The event name is both the tracked event and the key of its single-entry map. For example,
     * logEvent("A_HairStyle_Pro_Dialog_Count", "purchaseSuccess") tracks that event with
     * {A_HairStyle_Pro_Dialog_Count=purchaseSuccess}.
     */
    void logEvent(String event, String value) {
        Map<String, String> ka = new HashMap<>() ;
        ka.put(event, value) ;
        StatsTracker.trackEvent(event, ka);
    }

    /**
     * Called with true after a successful no-ad acknowledgement, and with the recomputed value
     * after each non-empty purchase query.
     */
    public interface NoAdStatusListener {
        void onStatusChanged(boolean purchased);
    }

    /**
     * Follows the same contract as NoAdStatusListener, for the hairstyle product.
     */
    public interface HairstyleStatusListener {
        void onStatusChanged(boolean purchased) ;
    }
}
