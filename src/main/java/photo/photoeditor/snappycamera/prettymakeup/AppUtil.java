package photo.photoeditor.snappycamera.prettymakeup;

import android.content.Context;

import app.makeup.unlock.AdFreeState;

/**
 * App-wide helpers of the splash-ad screen: whether ads may show, and the app context.
 */
public class AppUtil {
    /** Switch for the splash ads; isAdAllowed is false while it is off. */
    public static boolean adEnabled = true;

    public interface OnSplashFinishListener {
        void onSplashFinish();
    }

    /** Ads are allowed while they are switched on and the user has not bought the ad-free state. */
    public static boolean isAdAllowed() {
        return adEnabled && !Boolean.TRUE.equals(AdFreeState.state.getValue());
    }

    public static Context getContext() {
        return PrettyMakeupApplication.getAppContext();
    }
}
