/*
 * Defines the base for ads that load and then show into a container, together with a load timeout.
 * startTimeout sleeps on a new thread for getTimeoutSeconds, 35 by default, and then messages
 * timeoutHandler on the looper of the thread that created the ad. Subclasses supply load and show
 * and may override the timeout length and isReady.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

public abstract class BaseAd {

    protected String adUnitId;
    private boolean ready;
    private boolean failed;
    private boolean shown;

    public boolean isReady() {
        return ready;
    }
    public boolean isFailed() {
        return failed;
    }
    private boolean started = false;
    public boolean isShown() {return shown;}

    protected int getTimeoutSeconds() {
        return 35;
    }

    public interface LoadListener {
        void onLoaded(BaseAd ad);
        void onLoadFailed(BaseAd ad, int code);
    }
    public interface ShowListener {
        void onDisplayed();
        void onDismissed();
    }
    public abstract void load(Context context, LoadListener listener);
    public abstract void show(Activity ac, ViewGroup container, @LayoutRes int layoutId, ShowListener listener);

    /**
     * Each call starts its own thread, and nothing cancels it. With the default of 35 the thread
     * sleeps 35000 ms before sending its message. An interrupt prints the stack trace and sends no
     * message.
     */
    public void startTimeout() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(getTimeoutSeconds() * 1000);
                    timeoutHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Listener the timeout reports failure to; it is protected, so only subclasses or code in this
     * package can set it.
     */
    protected LoadListener loadListener;
    /**
     * The no-argument Handler runs on the looper of the thread that constructs the ad. A message
     * reports failure with code 0 unless the ad is ready, was shown or has already failed.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isShown() || isReady()) {
                return;
            }

            if (isFailed()) {
                return;
            }

            if (loadListener != null) {
                loadListener.onLoadFailed(BaseAd.this, 0);
            }
        }
    };
}
