/*
 * Shows the price of the no-ad product, starts its purchase and restores earlier purchases,
 * working through a view model and the application's billing lifecycle. A tap on buy passes the
 * double-click guard and asks the view model for billing params, and the purchaseIntent observer
 * hands them to launchBillingFlow. Every purchase list the lifecycle publishes is registered with
 * the view model. The restore button raises restoreRequested, so an empty list after resume()
 * produces a toast. The activity closes itself once AdFreeState reports the no-ad product as
 * owned.
 */
package photo.photoeditor.snappycamera.prettymakeup.purchase;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.box.lib.billingv6.billing.BillingClientLifecycle;

import java.util.List;
import java.util.Map;

import app.makeup.unlock.AdFreeState;
import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;
import photo.photoeditor.snappycamera.prettymakeup.R;

/**
 * In the view to display product information, users can purchase Pro function and view Pro function introduction
 */
public class BillingActivity extends FragmentActivity {

    /**
     * Static, so every instance of this activity shares one timestamp; starting at 0 means the
     * first tap never counts as a double click.
     */
    private static long lastClickTime = 0;
    private BillingClientLifecycle billingLifecycle;
    OneTimeProductPurchaseStatusViewModel viewModel;
    /**
     * Raised by the restore button and lowered only when a null or empty purchase list arrives
     * while it is raised.
     */
    boolean restoreRequested = false ;

    /**
     * Returns a() of the offer taken from a() of the details. A null details object or a null
     * offer gives null, which the price observer still formats into its string.
     */
    public static String getPrice(ProductDetails skuDetails) {
        if (skuDetails != null) {
            ProductDetails.OneTimePurchaseOfferDetails offer = skuDetails.a();
            if (offer != null) {
                return offer.a();
            }
        }
        return null;
    }

    /**
     * Compares against the previous tap and always records the current one. Taps at 5000 ms and
     * 5800 ms differ by 800, which is within the inclusive 1000 ms bound, so the second tap is
     * ignored.
     */
    private boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isDoubleClick = currentTime - lastClickTime <= 1000;
        lastClickTime = currentTime;
        return isDoubleClick;
    }

    /**
     * Registers the product id and token of each purchase with the view model.
     *
     * @param purchases the purchases to register
     */
    private void registerPurchases(List<Purchase> purchases) {
        // Uses only the first element of c() for each purchase, so a purchase whose list is empty
        // would throw here.
        for (Purchase purchase : purchases) {
            String sku = purchase.c().get(0);
            String purchaseToken = purchase.e();
            new StringBuilder().append("Register purchase with sku: ").append(sku)
                    .append(", token: ").append(purchaseToken);
            viewModel.registerPurchase(sku, purchaseToken);
        }
    }

    @Override
    public void onBackPressed() {
        finish() ;
        super.onBackPressed() ;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        viewModel = new ViewModelProvider(this)
                .get(OneTimeProductPurchaseStatusViewModel.class);
        // The cast requires the application to be PrettyMakeupApplication; the view model reads
        // its own lifecycle from the same application.
        billingLifecycle = ((PrettyMakeupApplication) getApplication()).getBillingClientLifecycle();

        viewModel.loading.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                // A null value leaves the indicator as it is. A missing loading view throws inside
                // the try and is ignored.
                try {
                    if (isShow != null) {
                        if (isShow) {
                            findViewById(R.id.loading).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.loading).setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });

        viewModel.skuDetailsMap.observe(this, new Observer<Map<String, ProductDetails>>() {
            @Override
            public void onChanged(Map<String, ProductDetails> map) {
                TextView priceTextView = findViewById(R.id.price);
                // A null map shows the failure text. A map without the no-ad id leaves the price
                // text unchanged.
                if (map != null) {

                    if (map.containsKey(PurchaseIds.noAdProductId)) {
                        String price = getPrice(map.get(PurchaseIds.noAdProductId));
                        priceTextView.setText(String.format(getResources().getString(R.string.annual_price), price));
                    }
                } else {
                    priceTextView.setText("Connect failed");
                }
            }
        });

        viewModel.purchaseIntent.observe(this, new Observer<BillingFlowParams>() {
            @Override
            public void onChanged(BillingFlowParams intent) {
                // The view model posts null when it has no product details for the id, so null is
                // reported with a toast instead of launching.
                if (intent != null) {
                    /** Launch the billing flow. */
                    billingLifecycle.launchBillingFlow(BillingActivity.this, intent);
                } else {
                    Toast.makeText(BillingActivity.this, "Connect failed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /** Register the purchases after each update and report a restore that found none. */
        billingLifecycle.oneTimePurchases.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null) {
                    registerPurchases(purchases);
                }
                // The toast appears only for an empty result. A non-empty result is registered
                // above and leaves the flag raised.
                if (restoreRequested) {
                    if (purchases == null || purchases.size() == 0) {
                        Toast.makeText(BillingActivity.this, "No valid subscription found", Toast.LENGTH_SHORT).show();
                        restoreRequested = false ;
                    }
                }
            }
        });

        /** Close the activity when the entitlements are updated for no-ad */
        AdFreeState.noAdPurchased.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean entitled) {
                if (entitled != null) {
                    if (entitled) {
                        // The check keeps a repeated true value from calling finish() on an
                        // activity that is already finishing.
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }
            }
        });

        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDoubleClick()) {
                    return;
                }
                viewModel.purchaseNoAd();
            }
        });

        findViewById(R.id.billing_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before resume() so that any update arriving during or after that
                // call is judged as a restore result.
                restoreRequested = true ;
                billingLifecycle.resume();
            }
        });
    }
}
