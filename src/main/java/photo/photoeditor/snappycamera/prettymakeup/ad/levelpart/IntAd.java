/*
 * Base class for interstitial ad wrappers. Subclasses supply loading, showing, disposal, a show
 * priority and a name, while this class holds the allowed, failed and succeeded flags and a load
 * timeout. setupTimeOut starts a thread that sleeps getTimeOutTime seconds and then posts to
 * mHandler, which calls loadFailed on the load listener unless loadSuccess is set by then. The
 * timeout outcome therefore depends on setLoadSuccess(true) being called before the delay ends.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.levelpart;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;

public abstract class IntAd {

    private boolean allowedLoad;

    private boolean loadFailed;
    private boolean loadSuccess;

    public void setupTimeOut() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The seconds are turned into milliseconds, so the default 35 gives a sleep of
                    // 35000 ms.
                    Thread.sleep(getTimeOutTime() * 1000);
                    mHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    protected AdListener adOriListener;
    protected onIntAdLoadListener listener;

    public abstract String getClassname();

    public abstract void loadAd();

    protected int getTimeOutTime() {
        return 35;
    }

    /**
     * A Handler built without a Looper is bound to the thread that constructs this object, so the
     * timeout callback runs on that thread and not on the sleeping thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only loadSuccess is checked, not loadFailed, so the callback fires even when a
            // failure has already been recorded.
            if (listener != null && !loadSuccess) listener.loadFailed();
        }
    };

    public abstract void showAd(onIntAdShowListener listener);

    public interface onIntAdShowListener {
        void showFailed();

        void showSuccess();

    }

    public interface onIntAdLoadListener {
        void loadFailed();

        void loadSuccess();
    }

    public abstract void dispose();

    public abstract boolean initallow();

    public abstract int getShowPriority();

    public void setAdOriListener(AdListener adListener) {
        adOriListener = adListener;

    }

    public abstract void setOnIntAdLoadListener(onIntAdLoadListener listener);

    public boolean allowedLoad() {
        return allowedLoad;
    }

    public void setAllowedLoad(boolean a) {
        allowedLoad = a;
    }


    public void setLoadFailed(boolean b) {
        loadFailed = b;
    }

    public void setLoadSuccess(boolean b) {
        loadSuccess = b;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }
}
