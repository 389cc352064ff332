/*
 * Defines the ad contract: an ad is loaded with a listener that reports success or failure, then
 * shown with a listener that gets display, click and hide events.
 */
package ads2;

import android.app.Activity;

public abstract class AdBase {
    /**
     * Set by subclasses; the manager's toast messages print it next to the placement id.
     */
    protected String networkName;

    public abstract void loadAd(final Activity activity, final AdLoadListener loadListener);

    public abstract void showAd(final Activity activity, final AdEventListener eventListener);

    public interface AdEventListener {
        public void onAdDisplayed(AdBase ad);

        public void onAdShowFailed(AdBase ad);

        public void onAdDisplayFailed(AdBase ad);

        public void onAdClicked(AdBase ad);

        public void onAdHidden(AdBase ad);
    }

    public interface AdLoadListener {
        public void onAdLoaded(AdBase ad);
        public void onAdLoadFailed(AdBase ad, int errorCode);
    }
}
