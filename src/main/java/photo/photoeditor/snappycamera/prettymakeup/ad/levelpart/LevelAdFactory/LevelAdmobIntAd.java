/*
 * Adapts an InterstitalAdQueueload to IInterstitialLevelAd, forwarding the listener, show and
 * state queries to it, and reports itself as the level variant.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.levelpart.LevelAdFactory;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import photo.photoeditor.snappycamera.prettymakeup.ad.levelpart.InterstitalAdQueueload;

public class LevelAdmobIntAd implements IInterstitialLevelAd{
	private InterstitalAdQueueload mInterstitialAd;
	public LevelAdmobIntAd (Context context, String unitId) {
		mInterstitialAd = new InterstitalAdQueueload(unitId, context);
	}
	@Override
	public void setAdUnitId(String unitId) {
		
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
		mInterstitialAd.showAd();
		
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
		return true;
	}
}
