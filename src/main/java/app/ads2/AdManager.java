/*
 * Keeps one manager per placement that loads native ads through a queue and shows the loaded ad
 * inside a view group. QueueLoader reads levels on a background executor and turns them into ads
 * through AdFactory. It then tries them in order until one reports loaded, and stores that ad in
 * the shared currentAd. show5 creates a ShowTask that either shows currentAd at once or starts a
 * load and polls every 300 ms until an ad arrives or the timeout passes. Showing clears currentAd,
 * so each loaded ad is shown once, and the next show or load starts a fresh attempt.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import analytics.BackgroundExecutor;
import ads.userlevel.AdLevelGroups;
import ads.userlevel.AdRevenueTracker;
import ads.userlevel.LevelsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AdManager {

    private Context context;
    private String placement;
    private BaseAd currentAd;
    /**
     * Value passed to loadFail when the queue runs out before any ad can be started; it is static,
     * so every placement shares it.
     */
    public static int errorCode = 1382;

    /**
     * The ad most recently taken from the queue; the status toasts read its unit id.
     */
    private BaseAd loadingAd;
    boolean debugLogging = false;
    private boolean toastEnabled = false;
    private boolean pending = false;

    private AdManager(Context context, String placement) {
        this.context = context;
        this.placement = placement;
    }

    private static HashMap<String, AdManager> instances = new HashMap<>();
    /**
     * The first call for a placement fixes the stored context; a context passed on later calls for
     * the same placement is ignored.
     */
    public static AdManager getInstance(Context context, String placement) {
        AdManager manager = instances.get(placement);
        if (manager == null) {
            AdManager newManager = new AdManager(context, placement);
            instances.put(placement, newManager);
            manager = instances.get(placement);
        }

        return manager;
    }

    /**
     * loadFail receives errorCode when no queued ad could start, -1 when no levels came back, and
     * 0 when the last queued ad failed. HaveValidAd and AdNowLoading go only to callers that find
     * a load already done or in flight.
     */
    public interface LoadCallback {
        void loadSucc();
        void loadFail(int msg);

        void HaveValidAd();
        void AdNowLoading();
    }


    public interface NativeAdCallback {
        void showFail(int msg);

        void showSucc();

        void reloadAd();
    }

    /**
     * The loaded and loading flags stop a second load from restarting an attempt. adList keeps the
     * ads built from the first level fetch, so later loads reuse the same ad objects instead of
     * fetching again.
     */
    class QueueLoader {

        private boolean loaded = false;
        private boolean loading = false;
        private List<BaseAd> adList = new ArrayList<>();
        Queue<BaseAd> adQueue = new LinkedList<>();

        /**
         * Drops queued ads whose isReady is false. For example, with the queue [A not ready, B
         * ready], A is discarded and B is loaded. If the queue empties, the failure is reported
         * with errorCode and loading is cleared.
         */
        private void loadNext() {
            loadingAd = adQueue.poll();
            while (loadingAd != null && !loadingAd.isReady()) {
                loadingAd = adQueue.poll();
                if (loadingAd == null) {
                    break;
                }
            }

            if (loadingAd == null) {
                if (listener != null) {
                    //加载失败回调
                    listener.loadFail(errorCode);
                }

                loading = false;
                return;
            }

            // The toast is posted to the main looper, and any exception from Toast is swallowed,
            // so a status toast can never break the load.
            if (AdManager.this.toastEnabled || AdRevenueTracker.isInitialized()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            try {
                                Toast.makeText(context, placement + ":" + loadingAd.adUnitId + ":start load", Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {

                            }
                        }
                    }
                });
            }

            // The load is started before the base timeout thread, so the timeout counts from the
            // start of this ad's load.
            loadingAd.load(context, new QueueListener());

            loadingAd.startTimeout();
        }


        /**
         * Callback of the load call that began the current attempt; it is replaced only when a
         * fresh attempt starts, not by callers that hit the loaded or loading paths.
         */
        LoadCallback listener;
        /**
         * Reports HaveValidAd and then loadSucc, so these callers receive loadSucc even though no
         * new load happened.
         */
        private void notifyLoaded(Context context, LoadCallback listener) {
            if (listener != null) {
                listener.HaveValidAd();

                //如果已经加载完成直接回成功
                listener.loadSucc();
            }
        }

        private void notifyLoading(Context context, LoadCallback listener) {
            if (listener != null) {
                listener.AdNowLoading();
            }
        }

        /**
         * Appends adList to the queue in list order and then starts the first load; with an empty
         * list, loadNext at once reports loadFail(errorCode).
         */
        private void enqueueAll() {
            if (adList != null && adList.size() > 0) {
                for (int i = 0; i < adList.size(); i++) {
                    adQueue.add(adList.get(i));
                }
            }
            loadNext();
        }
        /**
         * The context argument is not used; the manager's stored context is passed on instead.
         * After a show clears currentAd, loaded may still be true, but the first check fails, so a
         * fresh attempt starts.
         */
        public void load(Context context, LoadCallback listener) {
            //如果已经加载完成直接回成功
            if (loaded && currentAd != null) {
                notifyLoaded(AdManager.this.context, listener);
                return;
            }

            if (loading) {
                notifyLoading(AdManager.this.context, listener);
                return;
            }

            // Clearing the queue before resetting the state keeps leftover ads from a previous
            // attempt from being retried.
            adQueue.clear();
            loading = true;

            this.loaded = false;
            currentAd = null;
            pending = false;
            this.listener = listener;

            if (adList != null && adList.size() > 0) {
                enqueueAll();
            } else {
                fetchAds(AdManager.this.context, new LevelsListener() {
                    @Override
                    public void onLevelsReady(List<AdLevelGroups.Level> levels) {
                        // Only ads whose isReady is true are kept. If levels exist but none is
                        // kept, enqueueAll ends in loadFail(errorCode), whereas a null or empty
                        // level list gives loadFail(-1).
                        if (levels != null && levels.size() > 0) {
                            for (AdLevelGroups.Level level : levels) {
                                BaseAd ad = AdFactory.createAd(AdManager.this.context, level.getKey(), level.getValue());
                                if (ad.isReady()) {
                                    adList.add(ad);
                                }
                            }
                            enqueueAll();
                        } else {
                            loading = false;
                            if (listener != null) {
                                listener.loadFail(-1);
                            }
                        }
                    }
                });
            }

        }

        /**
         * Reads the level groups for this placement off the main thread, then delivers them
         * through the main looper, so onLevelsReady and the loader state it changes run on the
         * main thread.
         */
        public void fetchAds(Context context, LevelsListener levelsListener) {
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    AdLevelGroups groups = AdLevelGroups.load(context, AdManager.this.placement);
                    final List<AdLevelGroups.Level> levels = groups.pickLevels();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (levelsListener != null) {
                                levelsListener.onLevelsReady(levels);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Receives the result of the ad currently loading; a success ends the attempt and stores
         * the ad in currentAd, and a failure moves on to the next queued ad.
         */
        class QueueListener implements BaseAd.LoadListener {
            @Override
            public void onLoaded(BaseAd ad) {
                loading = false;
                loaded = true;

                currentAd = ad;

                if (listener != null) {
                    listener.loadSucc();
                }

                if (AdManager.this.toastEnabled || AdRevenueTracker.isInitialized()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                try {
                                    Toast.makeText(context, placement + ":" + loadingAd.adUnitId + ":loaded", Toast.LENGTH_SHORT).show();
                                } catch (Exception ex) {

                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(BaseAd ad, int i) {
                // An empty queue means the failed ad was the last one. For example, with [A, B], A
                // fails and B is loaded; when B then fails, loadFail(0) is reported and loading is
                // cleared.
                if (adQueue.size() == 0) {
                    loading = false;
                    loaded = false;

                    if (listener != null) {
                        //加载失败回调
                        listener.loadFail(0);
                    }
                } else {
                    if (toastEnabled || AdRevenueTracker.isInitialized()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (context != null) {
                                    try {
                                        Toast.makeText(context, placement + ":" + loadingAd.adUnitId + ":load fail", Toast.LENGTH_SHORT).show();
                                    } catch (Exception ex) {

                                    }
                                }
                            }
                        });
                    }

                    loadNext();
                }
            }
        }
    }

    /**
     * The listener may be null; callers that show ads can still pick up the result through
     * currentAd.
     */
    public void loadAd(Context context, LoadCallback listener) {
        loader.load(context, listener);
    }


    /**
     * A new task is created for each show5 call. The Handler is built with no arguments, so it
     * uses the looper of the calling thread, and show5 must run on a thread that has one.
     */
    class ShowTask {
        Handler handler = new Handler();
        long elapsed;
        @LayoutRes
        int layoutId;

        /**
         * Empty base listener. ApplovinNativeAd.show calls onDismissed right after it adds the
         * view, so the overrides below report showSucc once the ad is rendered.
         */
        class ShowAdapter implements BaseAd.ShowListener {

            @Override
            public void onDisplayed() {

            }

            @Override
            public void onDismissed() {
            }
        }

        // checks every 300 ms until an ad is ready or the timeout has passed
        private void scheduleShow(Activity activity, ViewGroup group, long timeout, NativeAdCallback callback) {
            // elapsed grows before each wait. With a timeout of 1000, the checks see 300, 600 and
            // 900 and poll again; the check that sees 1200 has no ad and reports showFail(0).
            elapsed += 300;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (elapsed < timeout && getAdManager().currentAd == null) {
                        scheduleShow(activity, group, timeout, callback);
                    } else if (elapsed >= timeout && getAdManager().currentAd == null){
                        //call fail
                        if (callback != null) {
                            callback.showFail(0);
                        }
                    } else {
                        // This branch also runs when the timeout has passed but an ad arrived in
                        // time for the check, so a late ad is still shown.
                        if (currentAd != null) {
                            if (AdManager.this.toastEnabled || AdRevenueTracker.isInitialized()) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (context != null) {
                                            try {
                                                Toast.makeText(context, placement + ":" + loadingAd.adUnitId + ":show", Toast.LENGTH_SHORT).show();
                                            } catch (Exception ex) {

                                            }
                                        }
                                    }
                                });
                            }

                            currentAd.show(activity, group, layoutId, new ShowAdapter() {
                                @Override
                                public void onDismissed() {
                                    super.onDismissed();
                                    if (callback != null) {
                                        callback.showSucc();
                                    }
                                }
                            });
                            // Clearing currentAd while loaded stays true makes the next load()
                            // start a fresh attempt instead of reporting success.
                            currentAd = null;
                        }
                    }
                }
            }, 300);
        }

        /**
         * Returns the enclosing manager; reading currentAd through it reaches the same field as
         * the bare currentAd used below.
         */
        final AdManager getAdManager() {
            return AdManager.this;
        }

        /**
         * Takes one of three paths. While a load is running, it reports reloadAd and polls. If an
         * ad is loaded, it shows it at once. Otherwise it reports reloadAd, starts a load and
         * polls.
         */
        public void startShow(Activity activity, ViewGroup group, long timeout, @LayoutRes int layoutId, QueueLoader loader, NativeAdCallback callback) {
            elapsed = 0;
            this.layoutId = layoutId;

            // show5 passes the manager's own loader, so this assignment keeps the same object in
            // place.
            AdManager.this.loader = loader;

            if (loader.loading) {
                if (callback != null) {
                    callback.reloadAd();
                }

                scheduleShow(activity, group, timeout, callback);
            } else {
                if (currentAd != null) {
                    if (AdManager.this.toastEnabled || AdRevenueTracker.isInitialized()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (context != null) {
                                    try {
                                        Toast.makeText(context, placement + ":" + loadingAd.adUnitId + ":show", Toast.LENGTH_SHORT).show();
                                    } catch (Exception ex) {

                                    }
                                }
                            }
                        });
                    }

                    currentAd.show(activity, group, layoutId, new ShowAdapter() {
                        @Override
                        public void onDismissed() {
                            super.onDismissed();
                            if (callback != null) {
                                callback.showSucc();
                            }
                        }

                        @Override
                        public void onDisplayed() {
                            super.onDisplayed();
                        }
                    });
                    currentAd = null;
                } else {
                    if (callback != null) {
                        callback.reloadAd();
                    }

                    // The null listener replaces the callback stored by any earlier loadAd caller
                    // for this new attempt; this task learns the result only by polling currentAd.
                    loader.load(context, null);
                    scheduleShow(activity, group, timeout, callback);
                }
            }
        }

    }

    /**
     * One loader per manager, shared by loadAd and every show, so the two share the same loaded
     * and loading state.
     */
    QueueLoader loader = new QueueLoader();
    /**
     * timeout is in milliseconds, because it is compared with elapsed, which grows by 300 for each
     * 300 ms poll.
     */
    public void show5(Activity activity, ViewGroup group, long timeout, @LayoutRes int layoutId, NativeAdCallback callback) {
        ShowTask task = new ShowTask();
        task.startShow(activity, group, timeout, layoutId, loader, callback);
    }

    /**
     * Toasts also appear whenever AdRevenueTracker.isInitialized() returns true, whatever this
     * flag is set to.
     */
    public void setToastEnabled(boolean value) {
        toastEnabled = value;
    }
}
