package com.box.lib.billingv6.data;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.makeup.unlock.AdFreeState;
import photo.photoeditor.snappycamera.prettymakeup.purchase.PurchaseIds;

/**
 * Turns the registered one-time purchases into the app's entitlements: the no-ad product makes
 * the app ad-free, the hairstyle product frees the hairstyles.
 */
public class DataRepository {
    private final Application application;
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public DataRepository(Application application) {
        this.application = application;
    }

    /** True while a purchase is being registered. */
    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public void registerOneTimeProductPurchase(String productId, String purchaseToken) {
        loading.postValue(true);
        if (PurchaseIds.noAdProductId.equals(productId)) {
            AdFreeState.setNoAdPurchased(application, true);
        } else if (PurchaseIds.hairstyleProductId.equals(productId)) {
            AdFreeState.setHairstylePurchased(application, true);
        }
        loading.postValue(false);
    }
}
