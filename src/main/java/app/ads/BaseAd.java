/*
 * Base for ads the manager loads and shows. It holds the unit id and the current load listener and
 * declares the load, show and release operations. It can report a load as failed when no answer
 * comes within getTimeoutSeconds: startTimeout sleeps on a separate thread, then hands the
 * captured listener to a Handler. That Handler forwards loadFailed only if the listener is still
 * the current one.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public abstract class BaseAd {
    protected String adUnitId;
    protected AdLoadListener loadListener;
    private boolean cancelled;
    private boolean timedOut;
    private boolean loaded;

    public abstract void loadAd(Activity activity, AdLoadListener listener);
    public abstract void showAd(Activity activity, AdShowListener listener);

    boolean paused = false;

    private boolean started = false;

    /**
     * Bound to the Looper of the thread that constructs the ad, which must have one; the manager
     * builds its ads on the main looper.
     */
    private Handler timeoutHandler = new Handler(){
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // A timeout reports loadFailed only while neither the timed-out nor the cancelled flag
            // is set, and only to the listener of the load that started it.
            if (BaseAd.this.isTimedOut()) {
                return;
            }
            if (BaseAd.this.isCancelled()) {
                return;
            }
            if (message.obj != loadListener) {
                return;
            }
            //fail - tell listener

            if (loadListener != null) {
                loadListener.loadFailed();
            }
        }
    };

    /**
     * Call after loadAd has set loadListener, because the listener is captured here; a later load
     * with a new listener makes this timeout's message stale, and the handler drops it.
     */
    public void startTimeout() {
        final AdLoadListener listener = loadListener;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With the default 10 seconds the thread sleeps 10000 ms. A load result does
                    // not cut the sleep short; a late message is ignored by the listener instead.
                    Thread.sleep(getTimeoutSeconds() * 1000);
                    timeoutHandler.sendMessage(timeoutHandler.obtainMessage(0, listener));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public abstract void release();

    public interface AdLoadListener {
        void loadSuccess();

        void loadFailed();
    }

    public interface AdShowListener {
        void onShowFailed(int errorCode);

        void onAdDisplayed();

        void onAdHidden();

        void onAdNotReady();

        void onUserRewarded(boolean rewarded, String reason);

        void onAdClicked();
    }

    /**
     * Subclasses may override this to change how long a load may take before it is reported as
     * failed.
     */
    protected int getTimeoutSeconds() {
        return 10;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isTimedOut() {
        return timedOut;
    }
}
