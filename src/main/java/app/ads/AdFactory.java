/*
 * Turns a config entry into an ad: any type string yields an ApplovinRewardedAd for the unit id.
 */
package app.ads;

import android.content.Context;

public class AdFactory {
    public static BaseAd create(Context context, String type, String adUnitId) {
        switch (type) {
            default:
                return new ApplovinRewardedAd(adUnitId);
        }
    }

}
