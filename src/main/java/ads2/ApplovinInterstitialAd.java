/*
 * Wraps one AppLovin MAX interstitial as an AdBase. loadAd creates a fresh MaxInterstitialAd for
 * the stored ad unit id and attaches a revenue listener that reports each paid impression. It then
 * posts a LoadAdRunnable to the main thread to register callbacks and start the load. showAd
 * stores the event listener where those callbacks read it, then shows the ad if it is ready or
 * reports onAdShowFailed if not.
 */
package ads2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import ads.userlevel.AdRevenueTracker;

import cn.thinkingdata.analytics.TDAnalytics;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class ApplovinInterstitialAd extends AdBase {
	MaxInterstitialAd applovinAd;
	AdEventListener eventListener;

	public ApplovinInterstitialAd(String networkName2) {
		// The value passed in is kept in networkName, and loadAd uses it as the MAX ad unit id.
		this.networkName = networkName2;
	}

	private Handler handler = new Handler();
	String networkName2 = "";

	public void loadAd(final Activity activity, final AdLoadListener loadListener) {
		applovinAd = new MaxInterstitialAd(networkName, activity);
		applovinAd.setRevenueListener(new MaxAdRevenueListener() {
			@Override
			public void onAdRevenuePaid(@NonNull MaxAd ad) {
                //third party sharing
                TDAnalytics.enableThirdPartySharing(512, ad);
                AdRevenueTracker.trackAdRevenue(ad);
                String revenueInfo = "Applovin Interstitial ad: network: " + ad.getNetworkName() + ", price: " + ad.getRevenue();
			}
		});
		final LoadAdRunnable runner = new LoadAdRunnable(this, loadListener);
		new Handler(Looper.getMainLooper()).post(runner);
	}

	public void showAd(final Activity activity, final AdEventListener eventListener) {
		this.eventListener = eventListener;
		if (applovinAd != null && applovinAd.isReady()) {

		} else {
			eventListener.onAdShowFailed(this);
		}

		if (applovinAd != null && applovinAd.isReady()) {
			applovinAd.showAd();
		}
	}
}
