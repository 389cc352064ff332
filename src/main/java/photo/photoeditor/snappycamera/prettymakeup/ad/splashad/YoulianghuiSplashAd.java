/*
 * Fetches and shows a splash ad through SplashAD and reports through goToMainActivity, an empty
 * hook for subclasses. It passes true when the ad is dismissed or when the screen resumes after
 * onStop, and false when no ad is available. fetchSplashAD records the fetch time, so a no-ad
 * result still waits until minSplashTimeWhenNoAD has passed since the fetch. onStop only sets
 * mForceGoMain; onResume then cancels any pending delayed call and reports true.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.splashad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import photo.photoeditor.snappycamera.prettymakeup.a.Analytics;

public class YoulianghuiSplashAd implements ISplashAd {
    static final String SKIP_TEXT = "跳过 %d";
    SplashAD splashAD;
    //无广告时开屏最短停留时长(ms)
    int minSplashTimeWhenNoAD = 3000;
    long fetchSplashADTime = 0;
    /**
     * Bound to the main looper so the delayed no-ad result runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private boolean clicked;
    //按优先级升序排序
    private int priority = 1;
    boolean mForceGoMain;

    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param fetchDelay    拉取广告的超时时长
     */
    public void fetchSplashAD(Activity activity, ViewGroup adContainer, final View skipContainer, int fetchDelay) {
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, skipContainer, "GDT_APP_ID",
                "GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                goToMainActivity(true);
            }

            @Override
            public void onNoAD(AdError error) {
                long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;
                // For example, a no-ad result after 1200 ms waits another 1800 ms, while one after
                // 3500 ms proceeds at once.
                long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        goToMainActivity(false);
                    }
                };
                //无广告时延迟跳转，保证最短停留时长
                handler.postDelayed(runnable, shouldDelayMills);
                eventAd("failed");
            }

            @Override
            public void onADPresent() {
                // The custom skip view appears only once an ad is on screen and becomes clickable
                // on the first countdown tick.
                skipContainer.setVisibility(View.VISIBLE);
                eventAd("show");
            }

            @Override
            public void onADClicked() {
                eventAd("click");
                clicked = true;
            }

            @Override
            public void onADTick(long l) {
                skipContainer.setClickable(true);
            }

            @Override
            public void onADExposure() {

            }
        }, fetchDelay);
        // The fetch starts here and the ad is placed into adContainer when it is ready; "request"
        // is logged right after.
        splashAD.fetchAndShowIn(adContainer);
        eventAd("request");
    }

    protected void goToMainActivity(boolean forceGoMain) {

    }

    @Override
    public boolean isCanShowFromRate() {
        return true;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void onResume() {
        if (mForceGoMain) {
            // Cancels a pending no-ad runnable so a false result cannot follow the forced true
            // one.
            handler.removeCallbacksAndMessages(null);
            goToMainActivity(true);
        }
    }

    @Override
    public void onStop() {
        mForceGoMain = true;
    }

    private void eventAd(String action) {
        Analytics.logEvent(action, "ulianghui");
    }
}
