/*
 * Passes AppLovin MAX callbacks for one interstitial on to the app's AdBase listeners. Load
 * results go to the load listener held by the LoadAdRunnable. Display, click and hide events go to
 * the event listener that showAd stored on the owning ad. Each call is skipped when its listener
 * is null.
 */
package ads2;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

class AppLovinAdListener implements MaxAdListener {
    @Override
    public void onAdClicked(MaxAd ad) {
        if(loadAdRunnable.owner.eventListener != null)
            loadAdRunnable.owner.eventListener.onAdClicked(loadAdRunnable.owner);

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if(loadAdRunnable.owner.eventListener != null)
            loadAdRunnable.owner.eventListener.onAdDisplayFailed(loadAdRunnable.owner);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if(loadAdRunnable.owner.eventListener != null)
            loadAdRunnable.owner.eventListener.onAdDisplayed(loadAdRunnable.owner);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        if(loadAdRunnable.owner.eventListener != null)
            loadAdRunnable.owner.eventListener.onAdHidden(loadAdRunnable.owner);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        error.getWaterfall();
        String loadError = "intad_part_applovin: loadError:" + error.getMessage();
        if(loadAdRunnable.listener != null)
            loadAdRunnable.listener.onAdLoadFailed(loadAdRunnable.owner, 0);

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Records on the owner the network that actually served the ad, kept apart from its
        // networkName field.
        loadAdRunnable.owner.networkName2 = ad.getNetworkName();

        if(loadAdRunnable.listener != null)
            loadAdRunnable.listener.onAdLoaded(loadAdRunnable.owner);
    }

    public AppLovinAdListener(LoadAdRunnable loadAdRunnable) {
        this.loadAdRunnable = loadAdRunnable;
    }

    final LoadAdRunnable loadAdRunnable;
}
