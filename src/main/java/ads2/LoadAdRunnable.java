/*
 * Runs on the main thread to attach an AppLovinAdListener to the owner's MAX ad and start loading;
 * that listener reads owner and listener from here.
 */
package ads2;

class LoadAdRunnable implements Runnable {
    public LoadAdRunnable(ApplovinInterstitialAd ad, AdBase.AdLoadListener listener) {
        owner = ad;
        this.listener = listener;
    }

    ApplovinInterstitialAd owner;
    AdBase.AdLoadListener listener;

    @Override
    public void run() {
        AppLovinAdListener adLoader = new AppLovinAdListener(this);
        owner.applovinAd.setListener(adLoader);
        owner.applovinAd.loadAd();
    }
}
