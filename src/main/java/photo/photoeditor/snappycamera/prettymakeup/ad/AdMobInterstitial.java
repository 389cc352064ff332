/*
 * Shows interstitial ads through the shared InterstitialAdManager instance for the placement id,
 * and optionally puts a loading overlay over the host activity's window. loadAd reports success or
 * failure to the load listener. showAd makes the overlay visible and asks the manager to show the
 * ad; the overlay is hidden again on failure, on timeout, or 700 ms after a successful show. The
 * overlay is added to the activity's decor view rather than to this FrameLayout, so it must be
 * removed with dispose or removeLoadingView. The static shouldShowAd decides from remote config
 * whether an ad is allowed at all.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.makeup.unlock.AdFreeState;

import org.json.JSONObject;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;
import photo.photoeditor.snappycamera.prettymakeup.R;

import ads2.InterstitialAdManager;

public class AdMobInterstitial extends FrameLayout {
    private String aid;
    private Context mContext;

    private long loadDate = -1;

    private InterstitialAdLoadListener mAdLoadListener;
    private InterstitialAdShowListener mAdShowListener;

    /**
     * When true, closing a shown ad starts loadAd again, so the next ad is already loading.
     */
    private boolean mRequestAdWhenClosed;

    private static final String TAG = "AdMobInterstitial";
    private String mAdEventLocation;


    private View lyShowAds;
    /**
     * 30 * 60 * 1000 = 1,800,000 milliseconds, that is 30 minutes.
     */
    private static final int EXPERIENCE_TIME = 30 * 60 * 1000; //体验时间

    /**
     * showAd shows the overlay only when this is true and an overlay exists.
     */
    private boolean isShowLoadingTipsView = true;
    /**
     * Holds the result of the most recent setShowTransparentCoverView call; it starts as false.
     */
    private boolean isShowTransparentCoverView = false;
    private String partname;


    /**
     * Set true when a load succeeds and back to false when that ad is shown successfully.
     */
    boolean isLoadeAndNotShow = false;


    /**
     * The ad-free check comes first, so an ad-free user gets false even when alwaysShowAds is set.
     * Otherwise the remote-config string for configTaskName goes to SysConfig.isADshow,
     * alwaysShowAds forces true, and any exception yields false.
     */
    public static boolean shouldShowAd(String configTaskName) {
        try {

            if (Boolean.TRUE.equals(AdFreeState.INSTANCE.getValue())) return false;

            boolean isShowAds = SysConfig.isADshow(100, FirebaseRemoteConfig.getInstance().getString(configTaskName));

            if (PrettyMakeupApplication.alwaysShowAds) {
                isShowAds = true;
            }

            return isShowAds;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * This constructor creates no overlay, so showAd shows no loading view unless addLoadingView
     * is called first.
     */
    public AdMobInterstitial(Context context, String pid) {
        super(context);

        try {
            mContext = context;
            aid = pid;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the context is an Activity, the overlay is inflated with this view as the parent, used
     * only for its layout params. It is then hidden and attached to the activity's decor view, so
     * it covers the whole window until showAd makes it visible.
     */
    public AdMobInterstitial(Context context, String pid, String pname) {
        super(context);

        try {
            mContext = context;
            partname = pname;
            if (mContext instanceof Activity) {
                Window window = ((Activity) mContext).getWindow();
                View decorView = window.getDecorView();
                if (decorView instanceof ViewGroup) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    lyShowAds = inflater.inflate(R.layout.layout_ads_loadinging, this, false);
                    lyShowAds.setVisibility(View.GONE);
                    ViewGroup vg = (ViewGroup) decorView;
                    vg.addView(lyShowAds);
                }
            }

            aid = pid;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the constructor, this overlay is not set to GONE, so it appears as soon as it is
     * added. The inflater comes from mContext, which a constructor must have set.
     */
    public void addLoadingView(Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        if (decorView instanceof ViewGroup) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lyShowAds = inflater.inflate(R.layout.layout_ads_loadinging, this, false);
            ViewGroup vg = (ViewGroup) decorView;
            vg.addView(lyShowAds);

        }
    }

    /**
     * Detaches the overlay from whatever parent holds it and drops the reference. Once lyShowAds
     * is null, later calls do nothing, and any exception is ignored.
     */
    public void dispose() {
        try {
            if (lyShowAds != null) {
                ViewGroup parent = (ViewGroup) lyShowAds.getParent();
                if (parent != null) {
                    parent.removeView(lyShowAds);
                }
                lyShowAds = null;
            }
        } catch (Exception ex) {
        }

    }

    /**
     * In the ad-free state this returns before any request is made, and neither listener callback
     * fires.
     */
    public void loadAd(Activity activity) {

        if (Boolean.TRUE.equals(AdFreeState.INSTANCE.getValue())) return;

        InterstitialAdManager.getInstance(aid).load(activity, new InterstitialAdManager.IntAdLoadListener() {
            @Override
            public void loadFail(int i) {
                if (mAdLoadListener != null) {
                    mAdLoadListener.onAdLoad(false);
                }
            }

            @Override
            public void loadSucc() {
                isLoadeAndNotShow = true;
                if (mAdLoadListener != null) {
                    mAdLoadListener.onAdLoad(true);
                }

            }
        });
    }

    /**
     * The view is removed only from this activity's decor view, but the reference is cleared
     * either way.
     */
    public void removeLoadingView(Activity activity) {

        if (lyShowAds != null) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            if (decorView instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) decorView;
                vg.removeView(lyShowAds);
            }
            lyShowAds = null;
        }
    }

    //是否显示覆盖背景
    public void setShowTransparentCoverView() {

        // The remote value is parsed as a JSON object keyed by location. Main_BackSave reads
        // "backsave", while Gallery, Share_Trigger and Camera read "trigger". Any other or unset
        // location leaves the flag false.
        try {

            boolean isShow = false;


            String str_adshow = FirebaseRemoteConfig.getInstance().getString("new_prettymakeup_backsave_intadcoverview_show");

            String adlocation = "";
            if ("Main_BackSave".equals(mAdEventLocation)) {

                adlocation = "backsave";
            } else if ("Gallery".equals(mAdEventLocation) ||
                    "Share_Trigger".equals(mAdEventLocation) ||
                    "Camera".equals(mAdEventLocation)) {

                adlocation = "trigger";

            }

            if (adlocation.length() > 0) {

                try {

                    JSONObject json = new JSONObject(str_adshow);
                    String rate = json.optString(adlocation);
                    // Only an all-digit value is passed on. For example, {"backsave":"30"} with
                    // location Main_BackSave calls isADshow(100, "30"); a missing key gives "",
                    // which fails the match and keeps false.
                    if (rate.matches("^\\d+$")) {
                        isShow = SysConfig.isADshow(100, rate);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            isShowTransparentCoverView = isShow;

        } catch (Exception ex) {
        }
    }

    /**
     * The overlay is shown before the manager is asked to show the ad, with the value 1000 passed
     * to it, so the user sees the loading view while the ad is fetched or displayed.
     */
    public void showAd(Activity context) {

        if (lyShowAds != null && isShowLoadingTipsView) {
            lyShowAds.setVisibility(View.VISIBLE);
        }

        InterstitialAdManager.getInstance(aid).show(context, 1 * 1000, new InterstitialAdManager.AdShowListener() {
            @Override
            public void reloadAd() {

            }

            @Override
            public void showFail(int i) {
                hideLoadingTip();
                if (mAdShowListener != null) {
                    mAdShowListener.onShowAdError();
                }
            }

            @Override
            public void showSucc() {
                isLoadeAndNotShow = false;


                if (isShowLoadingTipsView) {
                    // Hiding waits 700 ms on the main looper so the overlay stays up until the ad
                    // covers the screen. The null check covers a dispose that ran during the
                    // delay.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lyShowAds != null) {
                                lyShowAds.setVisibility(GONE);
                            }
                        }
                    }, 700);

                }

            }

            // The close listener is told first. Then, if mRequestAdWhenClosed is set, a new load
            // starts with the same activity that was passed to showAd.
            @Override
            public void onAdColse() {
                if (mAdShowListener != null) {
                    mAdShowListener.onAdClosed();
                }
                if (mRequestAdWhenClosed) {
                    loadAd(context);
                }
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdTimeOut() {
                hideLoadingTip();
            }
        });
    }


    /**
     * Posts the change to the main looper, so the visibility update runs on the UI thread
     * whichever thread invokes this method.
     */
    private void hideLoadingTip() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (lyShowAds != null) {
                    lyShowAds.setVisibility(GONE);
                }
            }
        });
    }

    @NonNull
    private String getLevelEventName() {
        String eventName = "levead";
        return eventName;
    }

    public void setShowLoadingTipsView(boolean showLoadingTipsView) {
        this.isShowLoadingTipsView = showLoadingTipsView;
    }

    /**
     * True only while an overlay exists and is visible, for example between showAd and the delayed
     * hide.
     */
    public boolean isLoadingShowing() {
        return lyShowAds != null && lyShowAds.getVisibility() == VISIBLE;
    }

    public void setRequestAdWhenClosed(boolean requestAdWhenClosed) {
        this.mRequestAdWhenClosed = requestAdWhenClosed;
    }

    /**
     * setShowTransparentCoverView reads this value, so the location must be set before that method
     * is called.
     */
    public void setInterstitialAdEventLocation(String location) {
        mAdEventLocation = location;
    }


    public void setInterstitialAdLoadListener(InterstitialAdLoadListener listener) {
        mAdLoadListener = listener;
    }

    public void setInterstitialAdShowListener(InterstitialAdShowListener listener) {
        mAdShowListener = listener;
    }


    /**
     * 广告Ad加载的监听
     */
    public interface InterstitialAdLoadListener {
        void onAdLoad(boolean isAdLoaded);
    }

    /**
     * 广告Ad显示的监听
     */
    public interface InterstitialAdShowListener {
        void onAdClosed();

        void onShowAdError();
    }

    public static String EVENT_AD_REQUEST = "A_ad_request";
    public static String EVENT_AD_LOADED = "A_ad_loaded";
    public static String EVENT_AD_SHOW = "A_ad_show";

    /**
     * The backsave and trigger values match the JSON keys that setShowTransparentCoverView looks
     * up.
     */
    public static final String ADMOBLOACTION_BACKSAVE = "backsave";
    public static final String ADMOBLOACTION_DOWNLOAD = "download";
    public static final String ADMOBLOACTION_TRIGGER = "trigger";
}
