/*
 * Wraps one Facebook NativeAd for the placement pid and draws it from the shared FbNativeAdCache
 * reached through view_fb_native_view. loadAdFromCache reuses a cached ad only if it is recent and
 * has not been clicked. loadAd starts a fresh load through a view_fb_native_view and also takes
 * whatever ad is cached for pid at that moment. Both paths call
 * onFbAdManagerLoadLintener.onAdLoaded when nativeAd is loaded. showAd fills the caller's views,
 * registers the call-to-action view and attaches adListener. A click through adListener marks the
 * cache entry as clicked, which stops loadAdFromCache from reusing it.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.Date;

import org.cyvirix.admanager.ButtonAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.libnativemanager.cache.FbNativeAdCache;
import org.cyvirix.libnativemanager.cache.FbNativeAdItem;
import org.cyvirix.view.view_fb_native_view;

public class FacebookAdManager {
    private static final String TAG = "fbadmanager";
    private String pid;
    private Context mContext;
    private onFbAdManagerLoadLintener mLintener;
    /**
     * This listener is attached to the ad only in showAd, so it sees events for ads that have been
     * shown.
     */
    AdListener adListener = new AdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.i(TAG, adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            try {
                // Only the ad this manager currently holds is handled. Its view registration is
                // dropped when it reports loaded again.
                if (nativeAd != null && nativeAd == ad) {
                    nativeAd.unregisterView();
                    Log.i(TAG, "onAdLoaded");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.i(TAG, "onAdClicked");
            try {
                // A missing cache or entry ends in the caught exception, and the click is then not
                // recorded.
                FbNativeAdCache adCache = view_fb_native_view.getAdCache();
                FbNativeAdItem currentAd = adCache.getAd(pid);
                currentAd.setClicked(true);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.i(TAG, "onLoggingImpression");
        }
    };

    public FacebookAdManager(Context context, String pid) {
        this.mContext = context;
        this.pid = pid;
    }

    NativeAd nativeAd;


    /**
     * The age limit is 2,600,000 ms. An ad loaded 30 minutes ago (1,800,000 ms) is reused, while
     * one loaded 45 minutes ago (2,700,000 ms) is not. If no entry passes, nativeAd keeps its
     * previous value.
     */
    public void loadAdFromCache() {
        Date date = new Date();

        FbNativeAdCache fbAdCache = view_fb_native_view.getAdCache();
        if (fbAdCache == null) {
            fbAdCache = new FbNativeAdCache();
        }

        FbNativeAdItem cachedAd = fbAdCache.getAd(pid);
        if (cachedAd != null && cachedAd.getNativeAd() != null && date.getTime() - cachedAd.getLoadTime().getTime() < 2600000 && !cachedAd.isClicked()) {
            nativeAd = cachedAd.getNativeAd();
            // The earlier view registration is removed so that showAd can register the ad on the
            // current views.
            nativeAd.unregisterView();
        }

        if (mLintener != null && nativeAd != null && nativeAd.isAdLoaded()) {
            mLintener.onAdLoaded();
        }
    }

    public void loadAd() {

        // The local variable hides the class name, but getAdCache reads the same cache that
        // loadAdFromCache reads through the class.
        view_fb_native_view view_fb_native_view = new view_fb_native_view(mContext.getApplicationContext(), pid, NatvieAdManagerInterface.ADState.HOMETOP);
        FbNativeAdCache fbAdCache = view_fb_native_view.getAdCache();
        view_fb_native_view.setNativeAdLoadSuccessListener(new NativeAdLoadSuccessListener() {

            @Override
            public void onSuccess() {
                if (mLintener != null) {
                    mLintener.onAdLoaded();
                    Log.i(TAG, "fb onSuccess");
                }
            }

            @Override
            public void onFail() {
                Log.i(TAG, "fb onFail");
            }

            @Override
            public void onClick(String pageName) {

            }
        });
        // The cache is read right after starting the load, so an ad already cached for pid is
        // offered at once. The listener may then fire twice, once here and once from onSuccess.
        view_fb_native_view.loadAd();

        if (fbAdCache == null) {
            fbAdCache = new FbNativeAdCache();
        }

        FbNativeAdItem cachedAd = fbAdCache.getAd(pid);
        // Unlike loadAdFromCache, this path does not check the ad's age or whether it was clicked.
        nativeAd = cachedAd != null ? cachedAd.getNativeAd() : null;
        if (mLintener != null && nativeAd != null && nativeAd.isAdLoaded()) {
            mLintener.onAdLoaded();
        }
    }

    public void showAd(Context context, ImageView iconView, View linearLayout, TextView titleView,
                       TextView actionView, View fbLayout, ViewGroup choicesLayout) {

        // Nothing is changed unless the ad has loaded. titleView and iconView must be non-null,
        // while the other views are null-checked.
        if (nativeAd != null && nativeAd.isAdLoaded()) {

            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            if (fbLayout != null) {
                fbLayout.setVisibility(View.VISIBLE);
            }
            titleView.setText(nativeAd.getAdTitle());
            if (actionView != null) {
                actionView.setText(nativeAd.getAdCallToAction());
                actionView.setVisibility(View.VISIBLE);
                // Only the action view is registered for interaction, so it is the one view that
                // opens the ad.
                nativeAd.registerViewForInteraction(actionView);
            }
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);

            // The AdChoices view is built with the constructor's context, not the context
            // argument.
            AdChoicesView adChoicesView = new AdChoicesView(mContext, (NativeAd) nativeAd, true);
            nativeAd.setAdListener(adListener);
            try {
                choicesLayout.removeAllViews();
                choicesLayout.setVisibility(View.VISIBLE);
                choicesLayout.addView(adChoicesView);
            } catch (Exception e) {
            } catch (Throwable throwable) {

            }
        }
    }

    public void setOnFbAdManagerLoadLintener(onFbAdManagerLoadLintener lintener) {
        mLintener = lintener;
    }

    public interface onFbAdManagerLoadLintener {
        public void onAdLoaded();
    }

    /**
     * This is true only while a held ad reports loaded, and false when there is none.
     */
    public boolean getIsSuccess() {
        return nativeAd != null ? nativeAd.isAdLoaded() : false;
    }

    public void setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener listener) {
    }

    public void onClick(String pageName) {
    }

    /**
     * The listeners are detached, but the nativeAd reference is kept. A later showAd can therefore
     * register the same ad again.
     */
    public void dispose() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.setAdListener(null);
            nativeAd.setOnTouchListener(null);
        }
    }

    public String getClassName() {
        return null;
    }

}
