/*
 * Wraps an AppLovin MAX native ad unit as a BaseAd. load creates a fresh MaxNativeAdLoader, keeps
 * the MaxAd it returns and reports the result through the LoadListener. show renders that ad into
 * the given layout and replaces the container's children with it. Paid-revenue events are
 * forwarded to TDAnalytics and AdRevenueTracker. Each show uses up the loaded ad, so another load
 * is needed before the next one.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.thinkingdata.analytics.TDAnalytics;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.norratec.userlevelapplovin.R;

import ads.userlevel.AdRevenueTracker;

public class ApplovinNativeAd extends BaseAd {

    private MaxNativeAdLoader nativeLoader;
    private MaxAd loadedAd;
    /**
     * Context from the last load; buildAdView falls back to the activity's application context
     * only when this is null.
     */
    private Context appContext;

    public ApplovinNativeAd(String unitId) {
        adUnitId = unitId;
    }

    /**
     * The binder maps view ids in the given layout to title, body, icon, media and call-to-action,
     * so the layout passed to show must contain those ids.
     */
    private MaxNativeAdView buildAdView(Activity ac, int layoutId) {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder( layoutId )
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_body)
                .setIconImageViewId(R.id.ad_app_icon)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build();

        try {
            if (appContext == null) {
                appContext = ac.getApplicationContext();
            }
        } catch (Exception ex) {

        }

        MaxNativeAdView adView = new MaxNativeAdView(binder, appContext);
        return adView;
    }

    @Override
    public void load(Context context, LoadListener listener) {
        appContext = context;
        // A reload first destroys the previous loaded ad and loader, so only one loader per
        // instance stays live.
        if (nativeLoader != null) {
            if (loadedAd != null) {
                nativeLoader.destroy(loadedAd);
                loadedAd = null;
            }
            nativeLoader.destroy();
        }
        nativeLoader = new MaxNativeAdLoader(adUnitId, context);
        nativeLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                super.onNativeAdLoadFailed(adUnitId, error);
                if (listener != null) {
                    listener.onLoadFailed(ApplovinNativeAd.this, 0);
                }
            }

            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd maxAd) {
                super.onNativeAdLoaded(nativeAdView, maxAd);
                loadedAd = maxAd;

                if (listener != null) {
                    listener.onLoaded(ApplovinNativeAd.this);
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                super.onNativeAdClicked(ad);
            }
        });
        // Each paid-revenue event on this loader goes both to TDAnalytics third-party sharing and
        // to AdRevenueTracker.
        nativeLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                TDAnalytics.enableThirdPartySharing(512, ad);

                AdRevenueTracker.trackAdRevenue(ad);
            }
        });
        nativeLoader.loadAd();

    }

    @Override
    public void show(Activity ac, ViewGroup container, int layoutId, ShowListener lis) {
        // If no ad is loaded, it reports onDisplayed and leaves the container untouched.
        if (nativeLoader == null || loadedAd == null) {
            if (lis != null) {
                lis.onDisplayed();
            }
            return;
        }

        // The view is rendered and attached before onDismissed is called, which AdManager treats
        // as a successful show.
        MaxNativeAdView view = buildAdView(ac, layoutId);
        nativeLoader.render(view, loadedAd);
        container.removeAllViews();
        container.addView(view);
        if (lis != null) {
            lis.onDismissed();
        }
        // Clearing loadedAd means a second show without a new load takes the onDisplayed branch
        // and leaves the container unchanged.
        loadedAd = null;
    }

    @Override
    public boolean isReady() {
        // Always true, overriding the base flag, so AdManager's queue never skips or drops these
        // ads.
        return true;
    }
}
