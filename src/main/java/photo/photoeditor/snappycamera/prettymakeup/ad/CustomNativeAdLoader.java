/*
 * Loads and shows the "download_native" native ad through the shared AdManager. The static loadAd
 * skips in the ad-free state unless forceNativeAds is set, checks the remote gallery rate, and
 * then loads. It calls the given listener when a load succeeds or a valid ad already exists;
 * failures and loads still in progress are not reported. showBannerNative draws the ad into a
 * container with layout_ad_banner. The constructor's per-location flags and the listener field are
 * set separately from the static loadAd, which makes its own decision and takes its own listener.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.makeup.unlock.AdFreeState;

import app.ads2.AdManager;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;
import photo.photoeditor.snappycamera.prettymakeup.R;

public class CustomNativeAdLoader {
    private boolean admobloaded;
    private boolean facebookloaded;

    private boolean isShowFbAd, isShowALLAd;
    private boolean isFbLoadFromCache = true;
    private Activity mActivity;
    private onAdLoadListener mAdLoadListener;
    private final static String TAG = "xlb";

    /**
     * Only GALLERYAD (2) is handled. For any other location isShowALLAd and isShowFbAd stay false
     * and isFbLoadFromCache stays true, unless alwaysShowAds overrides the first two. Exceptions
     * leave whatever flags were already set.
     */
    public CustomNativeAdLoader(Activity activity, int adLocation) {
        admobloaded = false;
        facebookloaded = false;
        mActivity = activity;
        try {
            switch (adLocation) {

                case GALLERYAD:

                    isFbLoadFromCache = false;
                    String val = FirebaseRemoteConfig.getInstance().getString("new_prettymakeup_gallery_all_rate");
                    isShowALLAd = SysConfig.isADshow(100, val);

                    isShowFbAd = false;
                    break;
            }


            if (PrettyMakeupApplication.alwaysShowAds) {
                isShowFbAd = PrettyMakeupApplication.showFacebookAds;
                isShowALLAd = true;
            }


        } catch (Exception ex) {

        }
    }


    public static void loadAd(Activity activity, final onAdLoadListener mAdLoadListener) {

        // forceNativeAds overrides the ad-free state, so native ads still load for an ad-free user
        // when it is set.
        if (Boolean.TRUE.equals(AdFreeState.INSTANCE.getValue()) && !PrettyMakeupApplication.forceNativeAds) return;

        String str_adshow = FirebaseRemoteConfig.getInstance().getString("new_prettymakeup_gallery_all_rate");

        boolean isshowall = SysConfig.isADshow(100, str_adshow);


        if (isshowall || PrettyMakeupApplication.forceNativeAds) {

            // The listener is the method parameter, not the field set by setOnAdLoadListener, and
            // it may be null. Both loadSucc and HaveValidAd call loaded, so a caller can see
            // loaded without a new request having been made.
            AdManager.getInstance(activity, "download_native").loadAd(activity, new AdManager.LoadCallback() {


                @Override
                public void loadSucc() {
                    if (mAdLoadListener != null) {
                        mAdLoadListener.loaded();
                    }
                }

                @Override
                public void HaveValidAd() {
                    if (mAdLoadListener != null) {
                        mAdLoadListener.loaded();
                    }
                }

                @Override
                public void AdNowLoading() {

                }

                @Override
                public void loadFail(int i) {

                }
            });
        }
    }

    public void showBannerNative(Activity activity, final ViewGroup container) {

        if (Boolean.TRUE.equals(AdFreeState.INSTANCE.getValue()) && !PrettyMakeupApplication.forceNativeAds) return;

        // The value 5 * 1000 = 5000 is passed to show5. The container becomes visible only on
        // showSucc, so it should start hidden; on failure it keeps its previous visibility.
        AdManager.getInstance(activity, "download_native").show5(activity, container, 5 * 1000, R.layout.layout_ad_banner, new AdManager.NativeAdCallback() {
            @Override
            public void showSucc() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void showFail(int i) {

            }

            public void onAdColse() {
            }

            @Override
            public void reloadAd() {
            }

            public void onAdClick() {

            }
        });
    }


    public void dispose() {

    }


    public void setOnAdLoadListener(onAdLoadListener lintener) {
        mAdLoadListener = lintener;
    }

    /**
     * 监听广告加载
     */
    public interface onAdLoadListener {
        void loaded();
    }

    /**
     * Location code for the gallery; the constructor's switch handles only this value.
     */
    public static final int GALLERYAD = 2;


}
