/*
 * Backs the billing screen by turning product ids into billing-flow requests and by forwarding
 * purchase registrations to the app's data repository. Its loading state comes from the
 * repository, and its product-details map is the lifecycle's own onetimesWithSkuDetails object, so
 * both reflect whatever those owners publish.
 */
package photo.photoeditor.snappycamera.prettymakeup.purchase;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.box.lib.billingv6.billing.BillingClientLifecycle;
import com.box.lib.billingv6.data.DataRepository;
import com.box.lib.billingv6.data.SingleLiveEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;

/**
 * Handle one time purchase related operarions, will be used by the billing activity
 */
public class OneTimeProductPurchaseStatusViewModel extends AndroidViewModel {

    /**
     * Fires with the billing flow params when a purchase is requested, or with null when
     * the product details are not available.
     */
    public SingleLiveEvent<BillingFlowParams> purchaseIntent = new SingleLiveEvent<>();

    public LiveData<Boolean> loading ;

    /**
     * This is the same object as the lifecycle's field, not a copy, so a value set through either
     * reference is seen by both.
     */
    public MutableLiveData<Map<String, ProductDetails>> skuDetailsMap ;

    private DataRepository repository ;

    public OneTimeProductPurchaseStatusViewModel(@NonNull Application application) {
        super(application);

        // The cast requires the application to be PrettyMakeupApplication.
        PrettyMakeupApplication app = (PrettyMakeupApplication) application ;
        repository = app.getDataRepository() ;

        loading = repository.getLoading() ;

        BillingClientLifecycle lifecycle = app.getBillingClientLifecycle() ;
        skuDetailsMap = lifecycle.onetimesWithSkuDetails ;
    }


    private void launchPurchaseFlow(String prodId) {
        // Reads only the map's current value. Before details load, or for an id the map lacks, the
        // lookup gives null and the activity is told by a posted null.
        final ProductDetails skuDetails = skuDetailsMap.getValue() != null ?
                skuDetailsMap.getValue().get(prodId) : null;
        if (skuDetails == null) {
            Log.e("Billing", "Could not find SkuDetails to make purchase.");
            purchaseIntent.postValue(null);
            return;
        }
        List<BillingFlowParams.ProductDetailsParams> skuDetailsParamsList = new ArrayList<>();
        // The flow carries exactly one product.
        skuDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.a().setProductDetails(skuDetails).a());
        final BillingFlowParams billingFlowParams =
                BillingFlowParams.a()
                        .setProductDetailsParamsList(skuDetailsParamsList)
                        .a() ;

        // The activity's observer passes these params to launchBillingFlow.
        purchaseIntent.postValue(billingFlowParams);
    }

    public void purchaseNoAd() {
        launchPurchaseFlow(PurchaseIds.noAdProductId);
    }

    public void purchaseHairstyle() {
        launchPurchaseFlow(PurchaseIds.hairstyleProductId);
    }

    /**
     * Delegates to the repository with the id and token unchanged.
     */
    public void registerPurchase(String prodId, String purchaseToken) {
        repository.registerOneTimeProductPurchase(prodId, purchaseToken);
    }
}
