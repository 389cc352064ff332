/*
 * Contract for an interstitial ad: it is given a unit id and a listener, loaded with an AdRequest,
 * asked whether it is loaded or loading, and shown; isLeveleAd returns a flag defined by each
 * implementation.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.levelpart.LevelAdFactory;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public interface IInterstitialLevelAd {
    public void loadAd(AdRequest adRequest);

    public void setAdListener(AdListener adListener);

    public void show();

    public void setAdUnitId(String adUnitId);

    public boolean isLoaded();

    public boolean isLoading();

    public boolean isLeveleAd();
}
