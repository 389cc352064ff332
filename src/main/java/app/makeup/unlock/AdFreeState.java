package app.makeup.unlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * The paid and unlocked state of the app: live values that screens read or observe, and the
 * flags behind them, kept in the "ad_free_state" preferences and restored at start.
 * The billing side writes a flag with {@code noAdPurchased.postValue(v)} and
 * {@code setNoAdPurchased(context, v)} (the same for hairstyle and unlocked).
 */
public class AdFreeState {
    private static final String PREFS = "ad_free_state";
    private static final String NO_AD = "no_ad_purchased";
    private static final String HAIRSTYLE = "hairstyle_purchased";
    private static final String UNLOCKED = "unlocked";

    /** The no-ad product is owned. */
    public static final MutableLiveData<Boolean> noAdPurchased = new MutableLiveData<>();
    /** The hairstyle product is owned. */
    public static final MutableLiveData<Boolean> hairstylePurchased = new MutableLiveData<>();
    /** The hairstyle store is unlocked by the new-user privilege (one rewarded ad). */
    public static final MutableLiveData<Boolean> unlockedLiveData = new MutableLiveData<>();
    /** Ads are off: the no-ad product is owned. Callers read it under these names. */
    public static final MutableLiveData<Boolean> state = noAdPurchased;
    public static final MutableLiveData<Boolean> adFree = state;
    public static final MutableLiveData<Boolean> freeState = state;
    public static final MutableLiveData<Boolean> freeStatus = state;
    public static final MutableLiveData<Boolean> INSTANCE = state;
    /** Every hairstyle is free: bought, or unlocked by the privilege. */
    public static final MutableLiveData<Boolean> premium = new MutableLiveData<>();
    /** A product is owned (no-ad or hairstyle). */
    public static final MutableLiveData<Boolean> purchaseSuccess = new MutableLiveData<>();

    public static void setNoAdPurchased(Context context, boolean value) {
        save(context, NO_AD, value);
    }

    public static void setHairstylePurchased(Context context, boolean value) {
        save(context, HAIRSTYLE, value);
    }

    public static void setUnlocked(Context context, boolean value) {
        save(context, UNLOCKED, value);
    }

    private static void save(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
        restore(context);
    }

    /** Sets the live values from the stored flags (unpaid when nothing is stored). */
    public static void restore(Context context) {
        SharedPreferences p = prefs(context);
        boolean noAd = p.getBoolean(NO_AD, false);
        boolean hairstyle = p.getBoolean(HAIRSTYLE, false);
        boolean unlocked = p.getBoolean(UNLOCKED, false);
        set(noAdPurchased, noAd);
        set(hairstylePurchased, hairstyle);
        set(unlockedLiveData, unlocked);
        set(premium, hairstyle || unlocked);
        set(purchaseSuccess, noAd || hairstyle);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void set(MutableLiveData<Boolean> data, boolean value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}
