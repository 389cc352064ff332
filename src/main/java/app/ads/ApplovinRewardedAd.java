/*
 * Wraps an AppLovin MAX rewarded ad in the BaseAd contract. loadAd binds the SDK instance for the
 * unit id, attaches revenue tracking and maps each SDK callback onto the stored load or show
 * listener. showAd records the show listener and shows only if the SDK reports the ad ready,
 * otherwise it reports not ready. Show callbacks reach only the listener from the latest showAd
 * call, and load callbacks reach the listener passed to loadAd.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.thinkingdata.analytics.TDAnalytics;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import ads.userlevel.AdRevenueTracker;

public class ApplovinRewardedAd extends BaseAd {
    /**
     * Null until the first loadAd; while it is null, showAd reports not ready.
     */
    private MaxRewardedAd rewardedAd;

    public ApplovinRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Stores the listener before starting the SDK load so that BaseAd's timeout captures it. Each
     * call reattaches the revenue and event listeners to the instance MaxRewardedAd.getInstance
     * returns.
     */
    public void loadAd(Activity activity, final BaseAd.AdLoadListener loadListener) {
        setLoadListener(loadListener);

        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            public void onAdRevenuePaid(@NonNull MaxAd ad) {
                // Each paid impression is passed to TDAnalytics with flag 512 and recorded by
                // AdRevenueTracker.
                TDAnalytics.enableThirdPartySharing(512, ad);
                AdRevenueTracker.trackAdRevenue(ad);
            }
        });

        MaxRewardedAdListener listener = new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                lastAd = maxAd;
                if (loadListener != null) {
                    loadListener.loadSuccess();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (loadListener != null) {
                    // SDK load failures and BaseAd timeouts reach the same LoadListener, which
                    // keeps only the first answer.
                    loadListener.loadFailed();
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
                if (showListener != null) {
                    showListener.onAdDisplayed();
                }
            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {
                if (showListener != null) {
                    showListener.onAdHidden();
                }
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {
                if (showListener != null) {
                    showListener.onAdClicked();
                }
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
                if (showListener != null) {
                    // Display failures are reported with code 0; the SDK error is not passed on.
                    showListener.onShowFailed(0);
                }
            }

            @Override
            public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
                if (showListener != null) {
                    // Reward details are not passed on. The listener gets true and an empty
                    // string.
                    showListener.onUserRewarded(true, "");
                }
            }
        };
        rewardedAd.setListener(listener);

        rewardedAd.loadAd();

    }

    MaxAd lastAd;
    AdShowListener showListener;

    /**
     * showListener is stored before the readiness checks, so later SDK callbacks reach this
     * caller.
     */
    public void showAd(Activity activity, final AdShowListener showListener) {
        this.showListener = showListener;

        if (rewardedAd == null) {
            if (showListener != null) {
                showListener.onAdNotReady();
            }
            return;
        }

        if (!rewardedAd.isReady()) {
            if (showListener != null) {
                showListener.onAdNotReady();
            }
            return;

        }

        rewardedAd.showAd();
    }

    /**
     * Always true, so the manager queues and tries every instance of this class.
     */
    public boolean isLoaded() {
        return true;
    }

    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void release() {

    }
}
