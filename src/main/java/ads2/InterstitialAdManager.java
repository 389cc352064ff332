/*
 * Loads and shows interstitials for a placement id, with one shared instance per id. load fetches
 * a level list on a background executor, builds one ad per level through AdFactory and queues
 * them. It then tries them one after another until one loads, with LoadCallback moving to the
 * next. show either shows the loaded ad at once, or starts a load and polls every 300 ms through
 * ShowTimer until an ad arrives or the timeout passes. The loading, loaded and loadedAd fields are
 * the state these paths read and reset.
 */
package ads2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import ads.userlevel.AdLevelGroups;
import ads.userlevel.AdRevenueTracker;
import ads.userlevel.LevelsListener;

import analytics.BackgroundExecutor;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class InterstitialAdManager {
	/**
	 * Ads still to try, in config order; each attempt polls one off, so a tried entry is never
	 * retried, and an empty queue makes load fetch the config again.
	 */
	Queue<AdBase> adQueue = new LinkedList<>();
	/**
	 * True from the start of a config fetch or ad load until its outcome; load returns early while
	 * it is set.
	 */
	boolean loading = false;
	/**
	 * Set when an ad finishes loading and cleared when it is displayed or fails to display; while
	 * set, load does nothing.
	 */
	boolean loaded = false;
	AdBase loadedAd;
	/**
	 * Counts moves to the next queued ad in the current run; startLoad resets it to 0.
	 */
	int loadRetryCount = 0;
	private Context appContext;
	static String TAG   = "IntAdManager";
	private static HashMap<String, InterstitialAdManager> instances = new HashMap<>();
	ShowTimer showTimer = new ShowTimer();
	boolean showing = false;
	boolean debug = false;
	private boolean toastEnabled = false;
	private String placementId;

	public  interface AdShowListener {
		public void onAdColse();
		public void onAdClick();
		public void showSucc();
		public void showFail(int reason);
		public void onAdTimeOut();
		public void reloadAd();
	}

	public interface IntAdLoadListener {
		public void loadSucc();
		public void loadFail(int reason);
	}
	class ShowTimer {
		Handler handler = new Handler();
		AdShowCallback showCallback;
		/**
		 * Milliseconds waited so far, counted in 300 ms steps.
		 */
		long beatCount;

		InterstitialAdManager outerManager(){
			return InterstitialAdManager.this;
		}

		private void scheduleBeat(final Activity activity, final long timeout, final AdShowListener listener) {
			// The count grows when a beat is scheduled, before it runs. Example: with timeout
			// 1000, runs at counts 300, 600 and 900 keep waiting, and the run at 1200 times out.
			beatCount+=300;
			if(showing){
				return; //stop scheduling beats while an ad is showing
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(debug)
					{
						String x = "show int ad do beat ：" +String.valueOf(beatCount);
					}
					// Three cases: keep waiting while time remains and no ad has loaded, report a
					// timeout once time runs out, or show as soon as an ad is present; a timeout
					// with no listener simply ends the polling.
					if(beatCount < timeout && outerManager().loadedAd == null )
					{
						scheduleBeat(activity, timeout, listener);
						return;
					}else if(beatCount >=timeout && outerManager().loadedAd == null){
						if(listener!=null)
						{
							listener.onAdTimeOut();
							return;
						}
					}else if(outerManager().loadedAd !=null){
						if(debug)
						{
							String x = "show ad beat ：get ad and begin show past time = " +String.valueOf(beatCount);
						}
						if (toastEnabled || AdRevenueTracker.isInitialized()) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									if (outerManager().appContext != null) {
										try {
											Toast.makeText(outerManager().appContext, placementId + ":" + outerManager().loadedAd.networkName + ":show", Toast.LENGTH_SHORT).show();
										}catch (Exception ex) {}
									}
								}
							});
						}
						// Uses the callback made in start, so the caller's listener gets the
						// display events.
						outerManager().loadedAd.showAd(activity, showCallback);
					}
				}
			}, 300);
		}
		public void  start(final Activity activity,final long timeout,final AdShowListener listener){
			// Cancels beats from any earlier show, so only one poll loop runs per manager.
			handler.removeCallbacksAndMessages(null);
			beatCount = 0;
			this.showCallback = new AdShowCallback(listener);
			// Already loading: tell the caller a reload is under way and poll for the result; with
			// a timeout of 0 or less no poll is started.
			if(outerManager().loading) //if is loading , wait for ad object ready
			{
				if(listener!=null)
				{
					listener.reloadAd();
				}
				if (debug) {
				}
				if(timeout > 0) {
					scheduleBeat(activity, timeout, listener);
				}
			}
			else
			{
				if(outerManager().loadedAd != null && outerManager().loaded)
				{
					if(debug)
					{
					}
					if (toastEnabled || AdRevenueTracker.isInitialized()) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (outerManager().appContext != null) {
									try {
										Toast.makeText(outerManager().appContext, placementId + ":" + outerManager().loadedAd.networkName + ":show", Toast.LENGTH_SHORT).show();
									}catch (Exception ex) {}
								}
							}
						});
					}
					outerManager().loadedAd.showAd(activity, showCallback);

				}
				else
				{
					if(listener!=null)
					{
						listener.reloadAd();
					}
					if(debug)
					{
					}
					// Starts a load with no load listener; only the poll loop notices when
					// loadedAd is set.
					outerManager().load(activity, null);
					if(timeout > 0)
					{
						scheduleBeat(activity,timeout,listener);
					}
				}
			}
		}
	}

	class AdShowCallback implements AdBase.AdEventListener {
		AdShowListener listener;
		public AdShowCallback(AdShowListener listener){
			this.listener = listener;
		}
		@Override
		public void onAdDisplayed(AdBase ad) {
			if(listener != null){
				listener.showSucc();
			}
			// Clearing the shown ad lets the next load call start a fresh one.
			InterstitialAdManager.this.loadedAd = null;
			InterstitialAdManager.this.loaded = false;
		}

		@Override
		public void onAdShowFailed(AdBase ad) {
			if(listener!=null){
				// Unlike a display failure, this leaves loadedAd and loaded unchanged.
				listener.showFail(0);
			}
		}

		@Override
		public void onAdDisplayFailed(AdBase ad) {
			if(listener!=null){
				listener.showFail(0);
			}
			InterstitialAdManager.this.loadedAd = null;
			InterstitialAdManager.this.loaded =false;
		}

		@Override
		public void onAdClicked(AdBase ad) {
			if(listener!=null){
				listener.onAdClick();
			}
		}

		@Override
		public void onAdHidden(AdBase ad) {
			if(listener!=null) listener.onAdColse();
		}

	}

	private void startLoad(final Activity activity, final IntAdLoadListener listener){
		if(adQueue.size() == 0) return;
		loading = true;
		loadRetryCount = 0;
		final AdBase ad = adQueue.poll();

		if (toastEnabled || AdRevenueTracker.isInitialized()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						Toast.makeText(InterstitialAdManager.this.appContext, placementId + ":" + ad.networkName + ":start load", Toast.LENGTH_SHORT).show();
					}catch (Exception ex) {}
				}
			});
		}
		// The callback carries the activity and load listener, so a failure can try the next
		// queued ad with them.
		ad.loadAd(activity, new LoadCallback(activity, listener));
	}

	public void load(final Activity activity, final IntAdLoadListener listener)
	{
		// Stored before the early returns, so toasts have a context even when no load starts.
		this.appContext = activity.getApplicationContext();
		if(loading) return;
		if(loaded) return;
		try {
			//intialize adQueue
			if(adQueue != null && adQueue.size() > 0)
			{
				startLoad(activity, listener);
			}
			else
			{
				//fetch config
				loading = true;
				// loading stays true during the fetch, so repeat calls return early instead of
				// fetching twice.
				fetchAdConfig(activity.getApplicationContext(), new LevelsListener() {
					@Override
					public void onLevelsReady(List<AdLevelGroups.Level> levelGroups) {
						loading = false;
						// With a null or empty config nothing is queued, and loading returns to false.
						if(levelGroups == null || levelGroups.size() == 0) return;
						for (int i = 0; i < levelGroups.size(); i++) {
							AdLevelGroups.Level level = levelGroups.get(i);
							// AdFactory builds an AppLovin interstitial for the level's value,
							// whatever its key.
							AdBase ab = AdFactory.create(activity.getApplicationContext(), level.getKey(), level.getValue());
							adQueue.add(ab);
						}
						startLoad(activity, listener);
					}
				});
			}
		}catch (Exception ex) {}
	}
	public void show(final Activity activity, final long timeout, final AdShowListener listener) {
		showing = false;
		showTimer.start(activity, timeout, listener);
	}


	void fetchAdConfig(final Context context, final LevelsListener listener){
		BackgroundExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {

				// Runs off the main thread; the picked levels are handed back on the main looper.
				AdLevelGroups groups = AdLevelGroups.load(context, placementId);

				final List<AdLevelGroups.Level> levels = groups.pickLevels();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if(listener != null ) {
							listener.onLevelsReady(levels);
						}
					}
				});
			}
		});
	}
	public void setToastEnabled(boolean value) {
		this.toastEnabled = value;
	}
	class LoadCallback implements AdBase.AdLoadListener {
		IntAdLoadListener listener;
		public LoadCallback(Activity activity, IntAdLoadListener listener){
			this.activity = activity;
			this.listener = listener;
		}
		@Override
		public void onAdLoaded(final AdBase ad) {
			// State is updated before loadSucc runs, so a poll or show started from the listener
			// already sees the ad.
			loaded = true;
			loading = false;
			loadedAd = ad;

			if (toastEnabled || AdRevenueTracker.isInitialized()) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (InterstitialAdManager.this.appContext != null) {
							try {
								Toast.makeText(InterstitialAdManager.this.appContext, placementId + ":" + ad.networkName + ":loaded", Toast.LENGTH_SHORT).show();
							} catch (Exception ex) {
							}
						}
					}
				});
			}
			this.activity = null;
			if(this.listener != null ) listener.loadSucc();

		}

		@Override
		public void onAdLoadFailed(final AdBase ad, int errorCode) {

			// Moves to the next queued ad with the same activity and listener, and reports
			// loadFail only once the queue is empty. Example: with three levels where the first
			// two fail, loadRetryCount reaches 2 before the third loads.
			final AdBase next = adQueue.poll();
			if(next != null){
				loadRetryCount++;
				if (toastEnabled || AdRevenueTracker.isInitialized()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							try {
								Toast.makeText(InterstitialAdManager.this.appContext, placementId + ":" + next.networkName + ":start load", Toast.LENGTH_SHORT).show();
							} catch (Exception ex) {}
						}
					});
				}
				next.loadAd(this.activity, new LoadCallback(this.activity, this.listener));
				return;
			}
			if (toastEnabled || AdRevenueTracker.isInitialized()) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (InterstitialAdManager.this.appContext != null) {
							try {
								Toast.makeText(InterstitialAdManager.this.appContext, placementId + ":" + ad.networkName + ":load fail", Toast.LENGTH_SHORT).show();
							} catch (Exception ex) {
							}
						}
					}
				});
			}
			this.activity = null;
			loaded = false;
			loading = false;
			// The ad's error code is not passed on; the listener always gets 0.
			if(this.listener != null ) listener.loadFail(0);

		}

		Activity activity;
	}

	private InterstitialAdManager(String placementId) {
		this.placementId = placementId;
	}

	//returns the shared manager for the placement id, creating it on first use
	static public InterstitialAdManager getInstance(String placementId) {
		if (instances.get(placementId) == null) {
			InterstitialAdManager am = new InterstitialAdManager(placementId);
			instances.put(placementId, am);
		}
		return instances.get(placementId);
	}
}
