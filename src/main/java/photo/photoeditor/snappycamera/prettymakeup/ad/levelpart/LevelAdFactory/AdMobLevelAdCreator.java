/*
 * Chooses which interstitial ad wrapper to hand out for a unit id. The choice for each unit id is
 * cached through c_2 together with the time it was made, and it is recomputed after five hours. A
 * recompute reads the "uselevelmode" percentage from a remote-config JSON string and rolls a
 * random number against it.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.levelpart.LevelAdFactory;

import android.content.Context;

import com.google.firebase.remoteconfig.g;

import java.util.Random;

import org.obvivex.lib.i.c_2;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMobLevelAdCreator {
	private final static String AD_INT_AM_LEVEL_MODE_CFG = "new_prettymakeup_ad_inte_am_levelpart_info";
	public static IInterstitialLevelAd creatNewIInterstitalLevelAd(Context context, String unitId) {
		
		// A null or empty unit id always gets the regular ad, and no cached mode is consulted.
		if (unitId != null && unitId.length() > 0 && getLevelmode(unitId, context)) {
			return new LevelAdmobIntAd(context, unitId);
		} else {
			return new RegularAdmobIntAd(context);
		}
		
	}
	
	private static boolean getLevelmode(String unitId, Context context) {
		boolean isuse = false;
		
		String storageinfo = c_2.a(context, "lens_levelpartad", unitId);
		// 5*60*60*1000 is 18,000,000 ms. An empty value or an older time triggers a new roll, and
		// both the time and the result are stored again.
		if (storageinfo == null || storageinfo.length() <= 0 ||
				System.currentTimeMillis() - Long.parseLong(storageinfo) > 5*60*60*1000)//five hours
		{
			isuse = getUseLevelMode();
			c_2.b(context, "lens_levelpartad", unitId, "" + System.currentTimeMillis());
			c_2.b(context, "lens_levelpartad", unitId+"_mode", "" + isuse);
		} else {
			isuse = Boolean.parseBoolean(c_2.a(context, "lens_levelpartad", unitId+"_mode"));
		}
		
		return isuse;
	}


	private static boolean getUseLevelMode() {
		boolean isUseLevelMode = false;
		
		try {
			g cfg = g.e();
			String jsonString = cfg.h(AD_INT_AM_LEVEL_MODE_CFG);
			JSONObject jsonObject = new JSONObject(jsonString);
			String str = jsonObject.optString("uselevelmode");
			// A missing key or a non-digit value makes optString and the regex fail, giving false.
			// A JSONException also gives false.
			if (str.matches("^\\d+$")) {
				int randomvalue  =  (new Random()).nextInt(100) + 1;
				// nextInt(100)+1 yields 1 to 100. For example, "30" makes 30 of those 100 values
				// true.
				if (randomvalue <= Integer.parseInt(str)) {
					isUseLevelMode = true;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isUseLevelMode;
	}
}
