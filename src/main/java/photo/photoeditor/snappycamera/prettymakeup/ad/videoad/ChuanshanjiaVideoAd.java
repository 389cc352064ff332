/*
 * Wraps one full-screen video ad placement behind IVideoAd. loadAd builds a request and registers
 * callbacks that keep the loaded ad, and showAd plays it at most once per load. Every callback
 * reports an event tagged with this instance's name. On close, the ad relays to VideoAdLoader's
 * static listener and, if configured, loads again, so VideoAdLoader.showAd must set its static
 * activity, page and listener first.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.videoad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.n;
import com.bytedance.sdk.openadsdk.v;

import photo.photoeditor.snappycamera.prettymakeup.ad.TTAdCunstomSdk;

/**
 * 穿山甲视频广告
 */
public class ChuanshanjiaVideoAd implements IVideoAd {

    private static String TAG = "ChuanshanjiaVideoAd";
    private Context context;
    private n mTTAdNative;
    private String mPlacementId;
    private v mttFullVideoAd;
    /**
     * Set true only by the load callback and false at each loadAd start; with a non-null
     * mttFullVideoAd it decides canShowAd.
     */
    private boolean isloaded;
    /**
     * Lets one loaded ad play once; cleared only when loadAd runs again.
     */
    private boolean showed;
    private boolean needReloadWhenClose;
    private String name;

    public ChuanshanjiaVideoAd(Context context, String mPlacementId, boolean needReloadWhenClose, String name) {
        this.context = context;
        this.mPlacementId = mPlacementId;
        this.needReloadWhenClose = needReloadWhenClose;
        this.name = name;
    }

    @Override
    public void loadAd() {
        // Builds the request from the placement id with fixed size arguments 1080 and 1920.
        a_2 adRequest =
                new a_2
                        .a_3()
                        .a(mPlacementId)
                        .a(true)
                        .a(1080, 1920)
                        .c(1)
                        .a();
        //创建TTAdNative对象
        mTTAdNative = TTAdCunstomSdk.get().a(context);
        // Reset before the request so canShowAd is false while a load is pending, and a reload
        // after close allows showAd again.
        showed = false;
        isloaded = false;
        mTTAdNative.a(adRequest, new n.a_2() {
            @Override
            public void onError(int code, String message) {
                org.obvivex.lib.h.a_2.c(TAG, "error: " + message);
                // A failed load only logs and reports, and isloaded stays false, so canShowAd
                // skips this ad until another loadAd.
                eventVideo("failed");
            }

            @Override
            public void onFullScreenVideoAdLoad(v ad) {
                org.obvivex.lib.h.a_2.c(TAG, "loaded");
                eventVideo("loaded");
                isloaded = true;
                mttFullVideoAd = ad;
                mttFullVideoAd.a(new v.a_2() {
                    @Override
                    public void onAdShow() {
                        org.obvivex.lib.h.a_2.c(TAG, "show");
                        // The event prefix is the static showAdPage that VideoAdLoader.showAd
                        // stored before playback.
                        eventVideo(VideoAdLoader.showAdPage + "_show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        org.obvivex.lib.h.a_2.c(TAG, "barclick");
                        eventVideo("barclcik");
                    }

                    @Override
                    public void onAdClose() {
                        org.obvivex.lib.h.a_2.c(TAG, "close");
                        eventVideo("close");
                        if (VideoAdLoader.showVideoAdListener != null) {
                            VideoAdLoader.showVideoAdListener.onAdClose();
                        }
                        // Reloading resets showed and isloaded, so the next showAd waits for the
                        // new ad.
                        if (needReloadWhenClose) {
                            ChuanshanjiaVideoAd.this.loadAd();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        eventVideo("complete");
                        org.obvivex.lib.h.a_2.c(TAG, "complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        eventVideo("skip");
                        org.obvivex.lib.h.a_2.c(TAG, "skip");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                org.obvivex.lib.h.a_2.c(TAG, "cached");
            }

        });
    }

    @Override
    public void showAd() {
        // Once loaded and not yet shown, it marks itself shown and then plays. A second call after
        // the same load returns without playing.
        if (canShowAd()) {
            if (!showed) {
                showed = true;
            } else {
                return;
            }
            mttFullVideoAd.a(VideoAdLoader.showVideoAdActivity);
        }
    }

    @Override
    public boolean canShowAd() {
        return isLoaded();
    }

    @Override
    public boolean canShowAdFromRate() {
        return true;
    }

    private boolean isLoaded() {
        if (mttFullVideoAd != null && isloaded) {
            return true;
        }
        return false;
    }

    private void eventVideo(String action) {
        photo.photoeditor.snappycamera.prettymakeup.a.a_2.b(name, action, "chuanshanjia");
    }

    @Override
    public int getProity() {
        // Fixed priority 0, so VideoAdLoader's ascending sort puts it ahead of any ad with a
        // higher value.
        return 0;
    }
}
