/*
 * Maps a level key and value to an ad; every key takes the default branch and yields an
 * ApplovinNativeAd whose unit id is the value.
 */
package app.ads2;

import android.content.Context;

public class AdFactory {

    public static BaseAd createAd(Context context, String key, String value) {
        // create the ads by type
        switch (key) {
            default:
                return new ApplovinNativeAd(value);
        }
    }
}
