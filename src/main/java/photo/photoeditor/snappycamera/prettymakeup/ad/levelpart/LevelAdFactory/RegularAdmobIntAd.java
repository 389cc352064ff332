/*
 * Adapts a Google Mobile Ads InterstitialAd to IInterstitialLevelAd, passing the unit id,
 * listener, show and state queries straight through.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.levelpart.LevelAdFactory;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RegularAdmobIntAd implements IInterstitialLevelAd{
	private InterstitialAd mInterstitialAd;
	/**
	 * No unit id is set at construction, so callers supply it through setAdUnitId.
	 */
	public RegularAdmobIntAd(Context context) {
		mInterstitialAd = new InterstitialAd(context);
	}
	@Override
	public void setAdUnitId(String unitId) {
		mInterstitialAd.setAdUnitId(unitId);
	}

	@Override
	public void setAdListener(AdListener adListener) {
		mInterstitialAd.setAdListener(adListener);
	}

	@Override
	public void loadAd(AdRequest adRequest) {
		// no loading is started here
	}

	@Override
	public void show() {
		mInterstitialAd.show();
	}

	@Override
	public boolean isLoaded() {
		return mInterstitialAd.isLoaded();
	}
	@Override
	public boolean isLoading() {
		return mInterstitialAd.isLoading(); 
	}
	
	@Override
	public boolean isLeveleAd() {
		return false;
	}
}
