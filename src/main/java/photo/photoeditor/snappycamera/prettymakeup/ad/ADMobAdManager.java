/*
 * Holds the context, the placement id and a load listener for one native ad placement. Callers
 * register an onFbAdManagerLoadLintener through the setter and drive the placement through loadAd,
 * showAd, onClick and dispose.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class ADMobAdManager {

    private Context mContext;
    private onFbAdManagerLoadLintener mLintener;

    private static final String TAG = "fbadmanager";

    private String pid;

    NativeAd nativeAd;


    public ADMobAdManager(Context context, String pid) {
        mContext = context;
        this.pid = pid;
    }

    public void loadAd() {
    }


    public void showAd(Context context, ImageView adIcon, View mediaView, TextView adTitle, TextView adBody, View adCallToAction,
                       ViewGroup adChoicesContainer, NativeAdView nativeAdView, TextView adSponsoredLabel) {
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnFbAdManagerLoadLintener(onFbAdManagerLoadLintener lintener) {
        mLintener = lintener;
    }

    public void dispose() {
    }

    public void onClick(String pos) {
    }

    /**
     * 监听广告加载
     */
    public interface onFbAdManagerLoadLintener {
        /**
         * Called when the placement's native ad has finished loading.
         */
        void onAdLoaded();
    }

}
