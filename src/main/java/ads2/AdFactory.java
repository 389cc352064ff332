package ads2;

import android.content.Context;

public class AdFactory {

	/**
	 * appPlacementId becomes the ad's networkName, which loadAd uses as the ad unit id.
	 */
	public static AdBase create(Context appContext,String networkName,String appPlacementId){
		// the network name is only touched; every ad is an AppLovin interstitial
		networkName.hashCode();
		return new ApplovinInterstitialAd(appPlacementId);
	}
}
