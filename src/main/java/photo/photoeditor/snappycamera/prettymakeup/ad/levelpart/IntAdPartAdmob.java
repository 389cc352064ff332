/*
 * Provides one AdMob interstitial source, built from a context and an ad unit id, for the
 * level-part loading queue. loadAd creates a fresh InterstitialAd and, on the main looper,
 * attaches a listener and sends the request. Load results set the inherited success or failure
 * flag and are then passed to the load listener. Open, impression and close events go to the
 * inherited adOriListener. showAd calls show on whichever ad loadAd last created.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.levelpart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class IntAdPartAdmob extends IntAd{

    private InterstitialAd mAmInterstitialAd;
    private Context mContext;
    private String pid;

    public IntAdPartAdmob(Context mContext, String pid) {
        this.mContext = mContext;
        this.pid = pid;
        // initallow always returns true here, so every instance starts out allowed to load.
        setAllowedLoad(initallow());
    }

    @Override
    public void setOnIntAdLoadListener(onIntAdLoadListener listener){
        // Null is accepted; the queue clears this after a result so that late callbacks are
        // ignored.
        this.listener = listener;

    }

    @Override
    public void dispose() {
        // Only drops the reference; a later loadAd builds a new ad anyway.
        if (mAmInterstitialAd != null) {
            mAmInterstitialAd = null;
        }
    }

    @Override
    public int getShowPriority() {
        return 1;
    }

    @Override
    public boolean initallow() {
        return true;
    }

    @Override
    public String getClassname() {
        return "admob";
    }

    @Override
    public void loadAd() {
        // Each call that passes this check builds a new ad and replaces the previous reference.
        if(!allowedLoad()){return;}
        mAmInterstitialAd = new InterstitialAd(mContext);
        mAmInterstitialAd.setAdUnitId(pid);
        // The ad is constructed on the caller's thread, but attaching the listener and issuing the
        // request are posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAmInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Clicks are not passed on to adOriListener.
                        if(adOriListener != null){
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if(adOriListener != null){adOriListener.onAdClosed();}
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        String a = "intad_part_admob: loadError:"+errorCode;

                        // The flag is set before the listener is notified, so the listener already
                        // sees the failed state.
                        setLoadFailed(true);
                        if(listener != null){listener.loadFailed();}
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();

                        if(adOriListener != null){adOriListener.onAdImpression();}
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdLoaded() {
                        // The success flag is set before notifying, matching the failure path.
                        setLoadSuccess(true);
                        if(listener != null){listener.loadSuccess();}
                    }

                    @Override
                    public void onAdOpened() {
                        if(adOriListener != null){adOriListener.onAdOpened();}
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                mAmInterstitialAd.loadAd(adRequest);
            }
        });
    }

    @Override
    public void showAd(onIntAdShowListener listener) {
        // Does nothing if loadAd never ran or dispose cleared the ad; the listener argument is not
        // used.
        if(mAmInterstitialAd != null){
            if(mAmInterstitialAd != null){mAmInterstitialAd.show();}
        }
    }
}
