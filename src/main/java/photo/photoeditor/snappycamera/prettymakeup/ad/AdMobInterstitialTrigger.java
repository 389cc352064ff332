/*
 * Wraps a single AdMob interstitial so that a trigger view is hidden until the ad reports loaded,
 * and so that the ad is shown after a short full-window overlay. The constructor inflates the
 * overlay into the activity's decor view and builds the interstitial and its request. It stores
 * these with the trigger view in an AdMobHolder, which the inner AdMobListener reads on every
 * callback. When the ad loads, the listener makes the trigger visible. showAd shows the overlay,
 * waits 1000 ms, hides the trigger, shows the ad, and hides the overlay 700 ms later. A close
 * event goes to the listener given to the last showAd call, and dispose empties the holder so
 * later callbacks skip the trigger view.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.g;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;
import photo.photoeditor.snappycamera.prettymakeup.R;

/**
 * Helper class to show the interstitial ad.
 * Set a listener for when user wants to show ad.
 * Caution: You should call dispose() when you finish using this class.
 */
public class AdMobInterstitialTrigger extends FrameLayout {

    private static final String TAG = "AdMobInterstitial";
    private Context mContext;
    private View lyShowAds;
    private InterstitialAd mInterstitialAd;
    private AdRequest request;
    private InterstitalAdShowListener interstitalAdShowListener;
    /**
     * Shared with AdMobListener by reference, so dispose can detach the views and ad from the
     * callbacks without replacing the listener.
     */
    private AdMobHolder adMobHolder = new AdMobHolder();
    private g mFirebaseRemoteConfig;
    private boolean isShowAd;
    private String event;

    public AdMobInterstitialTrigger(Context context, String firebaseConfigAdMobInterstitialKey, View mTriggerBtn) {
        super(context);
        // Any exception ends construction silently and can leave mInterstitialAd null, which
        // isLoaded and showAd both check for.
        try {
            mContext = context;
            // Stays hidden until AdMobListener.onAdLoaded makes it visible again.
            mTriggerBtn.setVisibility(GONE);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false so it is not a child of this FrameLayout; it is
            // added to the decor view below so it covers the whole window, and only when the
            // context is an Activity.
            lyShowAds = inflater.inflate(R.layout.ad_mob_general_layout_show_icon, this,false);
            lyShowAds.setVisibility(View.GONE);
            if (mContext instanceof Activity) {
                View decorView = ((Activity) mContext).getWindow().getDecorView();
                if (decorView instanceof ViewGroup) {
                    ((ViewGroup) decorView).addView(lyShowAds);
                }
            }
            // The application context is used so the ad object does not hold the activity passed
            // in.
            mInterstitialAd = new InterstitialAd(mContext.getApplicationContext());
            mInterstitialAd.setAdUnitId(firebaseConfigAdMobInterstitialKey);
            request = new AdRequest.Builder().build();
            adMobHolder.setTriggerBtn(mTriggerBtn);
            adMobHolder.setInterstitialAd(mInterstitialAd);
            adMobHolder.setAdRequest(request);
            mInterstitialAd.setAdListener(new AdMobListener(adMobHolder));
        } catch (Exception e) {
        }
    }

    /**
     * Please call this method when you finish using this object.
     */
    public void dispose() {
        // After this, onAdLoaded finds a null trigger and does nothing, and onAdClosed fails its
        // holder check; this object's own mInterstitialAd field is left as it is.
        adMobHolder.setTriggerBtn(null);
        adMobHolder.setInterstitialAd(null);
        adMobHolder.setAdRequest(null);
    }

    public boolean isLoaded() {
        // False both when construction failed and when the ad has not finished loading.
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    public void loadAd(String firebaseConfigKey, String event) {
        this.event = event;
        try {
            mFirebaseRemoteConfig = g.e();
            String loat_ad_key = mFirebaseRemoteConfig.h(firebaseConfigKey);
            isShowAd = SysConfig.isADshow(100, loat_ad_key);
            if (PrettyMakeupApplication.g) {isShowAd = true;}
            String a = "interstital_trigger_admob_loadAd: " + loat_ad_key + isShowAd;
            if (!isShowAd) {return;}
        } catch (Exception e) {
        }
    }

    public void showAd(InterstitalAdShowListener interstitalAdShowListener) {
        try {
            // A listener is required because both outcomes, error now or close later, are reported
            // through it.
            if (interstitalAdShowListener == null) {
                Log.e(TAG, "showAd: error,interstitalAdShowListener cannot be null");
                return;
            }
            // Kept in a field so AdMobListener.onAdClosed can reach it; each showAd call replaces
            // the previous one.
            this.interstitalAdShowListener = interstitalAdShowListener;
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                lyShowAds.setVisibility(View.VISIBLE);
                // new Handler() binds to the calling thread's looper, so showAd needs a thread
                // with a Looper; the 1000 ms delay keeps the overlay on screen before the ad
                // appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adMobHolder.getTriggerBtn() != null) {
                                    adMobHolder.getTriggerBtn().setVisibility(GONE);
                                }
                                mInterstitialAd.show();
                                // Posted on the main looper so the overlay is removed 700 ms after
                                // show regardless of which thread started showAd.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyShowAds.setVisibility(View.GONE);
                                    }
                                }, 700);
                            }
                        });
                    }
                }, 1000);

            } else {
                // Called synchronously on the caller's thread when no loaded ad exists.
                interstitalAdShowListener.onAdError();
            }
        } catch (Exception e) {
        }
    }

    public interface InterstitalAdShowListener {
        void onAdClosed();

        void onAdError();
    }

    private class AdMobListener extends AdListener {
        private AdMobHolder mAdMobHolder;

        private AdMobListener(AdMobHolder adMobHolder) {
            this.mAdMobHolder = adMobHolder;
        }


        @Override
        public void onAdClosed() {
            super.onAdClosed();
            try {
                if (mAdMobHolder.getInterstitialAd() != null && mAdMobHolder.getAdRequest() != null) {
                    mAdMobHolder.getInterstitialAd();
                    mAdMobHolder.getAdRequest();
                }
                // Null if showAd never got past its null check, in which case the close goes
                // unreported.
                if (interstitalAdShowListener != null) {
                    interstitalAdShowListener.onAdClosed();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Load failures are only passed to the base class, so the trigger view stays hidden.
            super.onAdFailedToLoad(errorCode);

        }

        @Override
        public void onAdLoaded() {
            try {
                // Null after dispose, so a late load callback does not show a released view.
                if (mAdMobHolder.getTriggerBtn() != null) {
                    mAdMobHolder.getTriggerBtn().setVisibility(VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }

    public static class AdMobHolder {

        private AdRequest mAdRequest;
        private InterstitialAd mInterstitialAd;
        private View mTriggerBtn;

        public AdRequest getAdRequest() {
            return mAdRequest;
        }

        public InterstitialAd getInterstitialAd() {
            return mInterstitialAd;
        }

        public View getTriggerBtn() {
            return mTriggerBtn;
        }

        public void setAdRequest(AdRequest adRequest) {
            this.mAdRequest = adRequest;
        }

        public void setInterstitialAd(InterstitialAd interstitialAd) {
            this.mInterstitialAd = interstitialAd;
        }

        public void setTriggerBtn(View triggerBtn) {
            mTriggerBtn = triggerBtn;
        }
    }

}
