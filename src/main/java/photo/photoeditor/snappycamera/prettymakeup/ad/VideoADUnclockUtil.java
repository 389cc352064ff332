/*
 * Wraps one rewarded-video AdManager slot so a caller can unlock a resource by watching an ad.
 * Construction starts a load, and startUnclockRes shows the ad. The ad manager then calls
 * onAdEarn, which sets onRewarded, and onAdColse, which reports success or failure from that flag
 * and immediately reloads. showFail and onAdTimeOut report failure directly without reloading.
 * Only one VideoADUnclockInterface is held at a time, so the latest one set receives every result.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import app.ads.AdManager;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Process-wide singleton that unlocks a resource only after a rewarded video is earned. The most
 * recent non-null Activity given to getUnclockUtil is kept for loading and analytics.
 */
public class VideoADUnclockUtil implements AdManager.ShowCallback {

    private static VideoADUnclockUtil unclockUtil;
    private Activity context;
    private Boolean onRewarded=false;
    private VideoADUnclockInterface videoADUnclockInterface;
    private boolean isAdLoaded;

    public interface VideoADUnclockInterface {
        void unclockResSuccess();
        void unclockResFaild();
    }

    public void setVideoADUnclockInterface(VideoADUnclockInterface videoADUnclockInterface) {
        this.videoADUnclockInterface = videoADUnclockInterface;
    }

    /**
     * A null Activity on later calls keeps the previously stored one; on the first call it is
     * stored as given, and that first call also starts loading.
     */
    public static VideoADUnclockUtil getUnclockUtil(Activity context) {
        if (unclockUtil == null)
            unclockUtil = new VideoADUnclockUtil(context);
        else if (context != null)
            unclockUtil.context = context;
        return unclockUtil;
    }


    private VideoADUnclockUtil(Activity context) {
        this.context = context;
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        FirebaseAnalytics.getInstance(context).logEvent(AdMobInterstitial.EVENT_AD_REQUEST, null);
        // Both flags are cleared before each load so a reward earned on the last showing cannot
        // unlock the next one, and isAdLoaded stays false until the manager reports an ad.
        onRewarded=false;
        isAdLoaded = false;
        // Any exception from the manager is swallowed, leaving isAdLoaded false with no callback
        // to the caller.
        try {
            getRewardAdManager().loadAd(context, new AdManager.LoadCallback() {
                @Override
                public void loadSucc() {
                    isAdLoaded = true;
                    FirebaseAnalytics.getInstance(context).logEvent(AdMobInterstitial.EVENT_AD_LOADED, null);
                }


                @Override
                public void AdNowLoading() {

                }

                @Override
                public void loadFail(int errorCode) {

                }

                @Override
                public void HaveValidAd() {
                    // HaveValidAd also counts as loaded, covering an ad the manager already holds.
                    isAdLoaded = true;
                }
            });
        }catch (Exception e){
        }

    }


    private void showRewardedVideoAd(Activity activity) {
        FirebaseAnalytics.getInstance(context).logEvent(AdMobInterstitial.EVENT_AD_SHOW, null);
        try {
            getRewardAdManager().showAd(activity, 10000L, this);
        } catch (Exception e) {
        }
    }

    public void onDestroy() {
        try {
            getRewardAdManager().releaseAds();
        } catch (Exception e) {
        }
    }

    /**
     * Load, show and release all go through this one named instance; a subclass can override it to
     * point at another slot.
     */
    protected AdManager getRewardAdManager() {
        return AdManager.getInstance("hair_reward");
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    @Override
    public void reloadAd() {

    }

    @Override
    public void showSucc() {

    }

    @Override
    public void showFail(int errorCode) {
        if(videoADUnclockInterface!=null){
            videoADUnclockInterface.unclockResFaild();
        }
        Log.e("VideoAD","onRewardedVideoAdFailedToLoad: ErrorCode = "+errorCode);
    }

    @Override
    public void onAdColse() {
         // Success needs onAdEarn to have fired before the close; closing early reports failure.
         if(onRewarded){
             if(videoADUnclockInterface!=null){
                 videoADUnclockInterface.unclockResSuccess();
             }
         }else {
             if(videoADUnclockInterface!=null){
                 videoADUnclockInterface.unclockResFaild();
             }
         }
        // Reloading here also resets onRewarded, readying the next unlock.
        loadRewardedVideoAd();
    }

    public void onAdClick() {

    }

    @Override
    public void onAdTimeOut() {
        if(videoADUnclockInterface!=null){
            videoADUnclockInterface.unclockResFaild();
        }
    }

    @Override
    public void onAdEarn() {
        onRewarded=true;
    }


    public void startUnclockRes(Activity activity) {
        // A null or finishing Activity is ignored silently: no ad shows and no callback reaches
        // the listener.
        if(activity!=null && !activity.isFinishing()){
            showRewardedVideoAd(activity);
        }

    }

}
