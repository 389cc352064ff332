/*
 * Loads and shows ads for one placement, with one cached manager per placement. A load fetches the
 * placement's level config once on a background executor and turns each level into an ad through
 * AdFactory. It then tries those ads in config order until one loads or all fail or time out, and
 * the winner becomes currentAd. Showing uses currentAd directly, or starts or joins a load and
 * polls every 300 ms until an ad appears or the wait runs out. Load and show callbacks report the
 * outcomes, and optional toasts trace each step.
 */
package app.ads;

import ads.userlevel.AdLevelGroups;
import ads.userlevel.AdRevenueTracker;
import ads.userlevel.LevelsListener;

import analytics.BackgroundExecutor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AdManager {
    /**
     * Reported through loadFail when the pending queue runs dry because every configured ad was
     * skipped, failed or timed out.
     */
    public static int ERROR_NO_AD_LOADED = 1382;
    /**
     * Reported through loadFail when the placement's config yields no ad at all, so there is
     * nothing to queue.
     */
    public static int ERROR_NO_CONFIG = 870;

    /**
     * The ad the loader is waiting on; a successful load promotes it to currentAd.
     */
    private BaseAd loadingAd;
    /**
     * The loaded ad ready to show; null means a show must first load. It is cleared when a load
     * starts, when a show fails, when the ad is hidden and on releaseAds.
     */
    private BaseAd currentAd;

    private boolean loading = false;
    /**
     * Stops pending polls and shows when set to true from outside; show2 resets it to false each
     * time it starts.
     */
    private boolean suppressed;

    private String placement;

    /**
     * One manager per placement string; the shown code never removes an entry.
     */
    private static HashMap<String, AdManager> cache = new HashMap<>();
    /**
     * Application context taken on each load and used for the toasts, so it stays null until the
     * first load.
     */
    private Context context;
    private boolean showToasts = false;
    public void enableToasts() {
        this.showToasts = true;
    }

    private boolean preload = false;

    /**
     * Ads built from the placement config, in config order. It is filled only when empty at the
     * start of a load, so later loads and releaseAds keep the same ad objects and never refetch
     * config.
     */
    private List<BaseAd> adQueue = new ArrayList<>();

    private AdManager(String placement) {
        this.placement = placement;
    }

    /**
     * Returns the cached manager for this placement, creating and storing one on first request, so
     * all callers using the same placement share its loaded ad and flags.
     */
    public static AdManager getInstance(String placement) {
        AdManager manager = cache.get(placement);

        if (manager == null) {
            AdManager am = new AdManager(placement);

            cache.put(placement, am);
            manager = cache.get(placement);
        }

        return manager;
    }

    /**
     * Releases every configured ad and forgets the loaded one, so the next load starts a fresh
     * pass. adQueue itself is kept, and the loader's loading flag is left as it is.
     */
    public void releaseAds() {
        for (BaseAd ad : adQueue) {
            if (ad != null) {
                ad.release();
            }
        }
        currentAd = null;
        loader.succeeded = false;
    }

    /**
     * Starts a load or joins the one running; the outcome arrives through loadCallback, possibly
     * later on the main looper.
     */
    public void loadAd(Activity activity, LoadCallback loadCallback) {

        loader.load(activity, loadCallback);
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * Each call gets its own scheduler with its own elapsed counter, so overlapping show calls
     * poll independently.
     */
    public void showAd(Activity activity, long maxWaitMs, ShowCallback callback) {
        final ShowScheduler scheduler = new ShowScheduler();
        scheduler.show2(activity, maxWaitMs, loader, callback);
    }

    class ShowScheduler {
        /**
         * Created on the thread that calls showAd, so that thread needs a Looper; every poll runs
         * there.
         */
        Handler handler = new Handler();

        /**
         * Time waited so far, advanced by 300 ms before each poll is scheduled.
         */
        long elapsedMs;

        QueueLoader loader;

        public void show2(Activity activity, long maxMs, QueueLoader loader, ShowCallback callback) {
            this.elapsedMs = 0;
            this.loader = loader;

            // Clears any earlier suppression so this show can go ahead; setSuppressed(true) later
            // stops the wait.
            AdManager.this.setSuppressed(false);

            if ((AdManager.this.loading) && (AdManager.this.preload)) {
                pollForAd(activity, maxMs, loader, callback);
                return;
            }

            // A load is already running, so the caller is told to wait, and polling picks up that
            // load's result instead of starting another load.
            if (loader.loading) {
                if (callback != null) {
                    callback.reloadAd();
                }

                if (AdManager.this.loading) {
                }

                pollForAd(activity, maxMs, loader, callback);
                return;
            }

            // Nothing is loaded and nothing is loading. A load starts with no load callback
            // because polling picks up the result, and a failed load ends in onAdTimeOut.
            if (getOuter().currentAd == null) {
                if (callback != null) {
                    callback.reloadAd();
                }

                if (AdManager.this.loading) {
                }

                loader.load(activity, null);

                pollForAd(activity, maxMs, loader, callback);
                return;
            }

            if (AdManager.this.loading) {
            }

            if (getOuter().suppressed) {
                return;
            }

            // Debug toast posted to the main looper; any exception while building it is swallowed.
            if (AdManager.this.showToasts || AdRevenueTracker.isInitialized()) {
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(AdManager.this.context, AdManager.this.placement + ":" + AdManager.this.currentAd.adUnitId + ": show", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                });
            }

            // The ad's show events come back through ShowListener, which also clears currentAd
            // once the ad is finished.
            getOuter().currentAd.showAd(activity, new ShowListener(callback));
        }

        /**
         * Checks 300 ms after each call. With maxMs 1000, checks run at elapsed 300, 600, 900 and
         * 1200: the first three retry while no ad is present, and the one at 1200 fires
         * onAdTimeOut, so the wait can overshoot maxMs by up to 300 ms. With maxMs 0, one check
         * runs at 300.
         */
        private void pollForAd(Activity activity, long maxMs, QueueLoader loader, ShowCallback callback) {
            elapsedMs += 300;
            // A suppressed manager ends the chain here without calling any callback.
            if (getOuter().suppressed) {
                return;
            }
            handler.postDelayed(new Runnable() {
                public void run() {
                    if ((elapsedMs < maxMs) && (getOuter().currentAd == null)) {
                        pollForAd(activity, maxMs, loader, callback);
                        return;
                    }

                    if ((elapsedMs >= maxMs) && (getOuter().currentAd == null)) {
                        if (callback != null) {
                            callback.onAdTimeOut();
                        }
                        return;
                    }

                    if (AdManager.this.loading) {
                        new StringBuilder().append("show ad beat \uff1aget ad and begin show past time = ")
                                .append(String.valueOf(elapsedMs));
                    }

                    // Suppression may have been set during the 300 ms delay, so it is checked
                    // again before showing.
                    if (getOuter().suppressed) {
                        return;
                    }


                    if (getOuter().showToasts || AdRevenueTracker.isInitialized()) {
                        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(AdManager.this.context, AdManager.this.placement + ":" + AdManager.this.currentAd.adUnitId + ": show", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }

                    getOuter().currentAd.showAd(activity, new ShowListener(callback));
                }
            }, 300);
        }

        final AdManager getOuter() {
            return AdManager.this;
        }

        /**
         * Forwards ad events to the caller's ShowCallback. A null callback only skips the
         * forwarding; the currentAd bookkeeping still runs.
         */
        class ShowListener
                implements BaseAd.AdShowListener {
            ShowCallback callback;

            public ShowListener(ShowCallback callback) {
                this.callback = callback;
            }

            public void onShowFailed(int errorCode) {
                if (this.callback != null) {
                    this.callback.showFail(errorCode);
                }
                // A failed ad is dropped, so the next show loads a fresh one instead of retrying
                // it.
                AdManager.this.currentAd = null;
            }

            public void onAdDisplayed() {
                if (this.callback != null) {
                    this.callback.showSucc();
                }
            }

            public void onAdHidden() {
                if (this.callback != null) {
                    this.callback.onAdColse();
                }
                // A hidden ad is used up. Clearing it makes the next load start a new pass instead
                // of reporting the old ad as valid.
                AdManager.this.currentAd = null;
            }


            public void onAdNotReady() {
                // The caller sees a not-ready ad as a show failure with code 0.
                onShowFailed(0);
            }

            /**
             * Reward details are dropped; the caller only learns that a reward was earned.
             */
            public void onUserRewarded(boolean isVideo, String netWorkName) {
                if (this.callback != null) {
                    this.callback.onAdEarn();
                }

            }

            public void onAdClicked() {
            }
        }

    }


    /**
     * The single loader of this manager; its loading and succeeded flags decide what later load
     * and show calls do.
     */
    QueueLoader loader = new QueueLoader();

    class QueueLoader {
        /**
         * Activity and callback of the pass in progress. loadFailed reads them to go on with the
         * next ad, and success drops the activity.
         */
        Activity activity;
        LoadCallback callback;
        /**
         * True once an ad in the current pass has loaded; while currentAd is also set, a further
         * load reports at once.
         */
        private boolean succeeded = false;
        /**
         * True from the start of a pass until it succeeds or runs out of ads; while it is set,
         * further loads only get AdNowLoading.
         */
        private boolean loading = false;

        // ads waiting to load
        Queue<BaseAd> pendingAds = new LinkedList<>();

        /**
         * Either reports the ad already held, reports that a load is running, or starts a new pass
         * over the configured ads.
         */
        public void load(Activity activity, LoadCallback callback) {
            // Keeps the application context rather than the activity, for the toasts.
            AdManager.this.context = activity.getApplicationContext();

            if (AdManager.this.loading) {
            }

            // A usable ad already exists, so it is reported instead of loading again.
            if ((this.succeeded) && (AdManager.this.currentAd != null)) {
                notifyLoaded(activity, callback);
                return;
            }

            if (this.loading) {
                notifyLoading(activity, callback);
                return;
            }

            // Only the callback of the call that starts the pass gets its result; callers that
            // join later only get AdNowLoading.
            this.activity = activity;
            this.callback = callback;

            // Resets the pass: pending ads left from an earlier pass are dropped and the old ad is
            // forgotten.
            pendingAds.clear();
            this.loading = true;
            this.succeeded = false;

            AdManager.this.currentAd = null;

            // Config is fetched only while adQueue is empty. The fetch is asynchronous, so this
            // call returns before any ad exists.
            if ((AdManager.this.adQueue == null) || (AdManager.this.adQueue.size() <= 0)) {
                new AdManager.ConfigFetcher(activity.getApplicationContext(), AdManager.this.placement).fetch(new LevelsListener() {
                    public void onLevelsReady(List<AdLevelGroups.Level> levels) {
                        if ((levels != null) && (levels.size() > 0)) {
                            for (AdLevelGroups.Level level : levels) {
                                BaseAd nativeAd = AdFactory.create(activity.getApplicationContext(), level.getKey(), level.getValue());
                                // Only ads reporting isLoaded are queued; ApplovinRewardedAd
                                // always reports true.
                                if (nativeAd.isLoaded()) {
                                    AdManager.this.adQueue.add(nativeAd);
                                }
                            }
                        }
                        // Runs even when levels is null or empty, in which case enqueueAll reports
                        // ERROR_NO_CONFIG.
                        enqueueAll(activity, callback);
                    }
                });
                return;
            }

            enqueueAll(activity, callback);
        }

        private void notifyLoading(Context activity, LoadCallback callback) {
            if (AdManager.this.loading) {
            }

            if (callback != null) {
                callback.AdNowLoading();
            }
        }

        /**
         * Reports an ad that is already held as HaveValidAd followed by loadSucc.
         */
        private void notifyLoaded(Activity activity, LoadCallback callback) {
            if (AdManager.this.loading) {
            }

            if (callback != null) {
                callback.HaveValidAd();
                callback.loadSucc();
            }
        }

        /**
         * Copies adQueue into the pending queue in order; for example, three configured ads are
         * tried first to last until one loads.
         */
        private void enqueueAll(Activity activity, LoadCallback callback) {
            if (AdManager.this.adQueue.size() <= 0) {
                if (callback != null) {
                    callback.loadFail(ERROR_NO_CONFIG);
                }
                loading = false;
                return;
            }

            for (int i = 0; i < AdManager.this.adQueue.size(); i++) {
                pendingAds.add(AdManager.this.adQueue.get(i));
            }

            loadNext(activity, callback);
        }

        /**
         * Takes the next pending ad that reports isLoaded and skips the rest. Each failure or
         * timeout of an ad calls back here, so the queue drains one ad at a time.
         */
        private void loadNext(Activity activity, LoadCallback callback) {
            loadingAd = pendingAds.poll();

            while ((loadingAd != null) && (!loadingAd.isLoaded())) {
                loadingAd = pendingAds.poll();
                if (loadingAd == null) {
                    break;
                }
            }

            // nothing left to load
            if (loadingAd == null) {
                if (callback != null) {
                    callback.loadFail(ERROR_NO_AD_LOADED);
                }
                loading = false;
                return;
            }


            // A fresh LoadListener for each attempt, so each attempt accepts only its own first
            // answer.
            loadingAd.loadAd(activity, new LoadListener(callback));

            if (AdManager.this.loading) {
            }

            if (AdManager.this.showToasts || AdRevenueTracker.isInitialized()) {
                android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (AdManager.this.context != null) {
                            try {
                                Toast.makeText(AdManager.this.context, AdManager.this.placement + ":" + AdManager.this.loadingAd.adUnitId + ":startload", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
            // Armed after loadAd so that it captures the listener loadAd just installed; an ad
            // that neither loads nor fails in time is reported as failed.
            loadingAd.startTimeout();
        }


        final AdManager getOuter() {
            return AdManager.this;
        }

        class LoadListener
                implements BaseAd.AdLoadListener {
            private AdManager.LoadCallback callback;
            /** The ad's result and its timeout both report here: only the first one counts. */
            private boolean answered;

            /**
             * Synchronized because both the ad's own result and the timeout can arrive; whichever
             * comes first wins, and the other returns early.
             */
            private synchronized boolean claimAnswer() {
                if (answered) {
                    return false;
                }
                answered = true;
                return true;
            }

            public LoadListener(AdManager.LoadCallback callback) {
                this.callback = callback;
            }

            /**
             * Position of the ad in adQueue by reference, or -1 if it is absent.
             */
            private int indexOfAd(BaseAd ad) {
                for (int i = 0; i < AdManager.this.adQueue.size(); i++) {
                    if (ad == AdManager.this.adQueue.get(i)) {
                        return i;
                    }
                }
                return -1;
            }

            /**
             * A failure or timeout moves on to the next pending ad, using the activity and
             * callback stored for the pass.
             */
            public void loadFailed() {
                if (!claimAnswer()) {
                    return;
                }
                if (AdManager.this.showToasts || AdRevenueTracker.isInitialized()) {
                    android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (AdManager.this.context != null) {
                                try {
                                    Toast.makeText(AdManager.this.context, AdManager.this.placement + ":" + AdManager.this.loadingAd.adUnitId + ":load fail", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }

                loadNext(QueueLoader.this.activity, QueueLoader.this.callback);
            }

            /**
             * The first success ends the pass; a later timeout for this ad finds the answer
             * already claimed and does nothing.
             */
            public void loadSuccess() {
                if (!claimAnswer()) {
                    return;
                }
                if (AdManager.this.loading) {
                    int index = indexOfAd(AdManager.this.loadingAd);
                    StringBuilder sb = new StringBuilder();
                    sb.append("ad load success ");
                    sb.append(String.valueOf(index));
                }

                if (AdManager.this.showToasts || AdRevenueTracker.isInitialized()) {
                    android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (AdManager.this.context != null) {
                                try {
                                    Toast.makeText(AdManager.this.context, AdManager.this.placement + ":" + AdManager.this.loadingAd.adUnitId + ":loaded", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
                // Drops the activity reference now that the pass is over.
                QueueLoader.this.activity = null;
                // currentAd is set before loadSucc runs, so a callback that shows right away finds
                // the ad.
                getOuter().currentAd = AdManager.this.loadingAd;
                QueueLoader.this.loading = false;
                QueueLoader.this.succeeded = true;

                if (QueueLoader.this.callback != null) {
                    QueueLoader.this.callback.loadSucc();
                }
            }
        }

    }


    /**
     * Reads the placement's levels off the main thread through BackgroundExecutor and hands them
     * to the listener on the main looper, where the ads are then built.
     */
    class ConfigFetcher {
        Context context;
        String placement;

        public ConfigFetcher(Context context, String placement) {
            this.context = context;
            this.placement = placement;
        }

        private List<AdLevelGroups.Level> readConfig() {
            AdLevelGroups group = AdLevelGroups.load(this.context, AdManager.this.placement);
            // The order of these levels becomes the order in which ads are tried.
            List<AdLevelGroups.Level> levels = group.pickLevels();
            return levels;
        }

        public void fetch(final LevelsListener listener) {
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                public void run() {
                    final List<AdLevelGroups.Level> levels = ConfigFetcher.this.readConfig();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onLevelsReady(levels);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Load outcomes: AdNowLoading when a load is already running, HaveValidAd then loadSucc for an
     * ad still held, loadSucc for a fresh load, and loadFail with ERROR_NO_CONFIG or
     * ERROR_NO_AD_LOADED.
     */
    public interface LoadCallback {
        void AdNowLoading();

        void HaveValidAd();

        void loadSucc();

        void loadFail(int errorCode);
    }

    /**
     * Show outcomes: reloadAd when the show must wait for a load, showSucc on display, showFail
     * with code 0 for not-ready or display failure from ApplovinRewardedAd, onAdEarn on reward,
     * onAdColse on hide, and onAdTimeOut when polling ends without an ad.
     */
    public interface ShowCallback {
        void reloadAd();

        void showSucc();

        void showFail(int errorCode);

        void onAdEarn();

        void onAdColse();

        void onAdTimeOut();
    }
}
