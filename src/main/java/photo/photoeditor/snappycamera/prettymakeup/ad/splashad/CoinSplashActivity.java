/*
 * Full-screen splash screen that tries splash ad providers one after another and closes when one
 * finishes or none are left. When ads are allowed, onCreate fills a queue with the two providers
 * in random order and sorts it by priority. It can move the shared appLogoView into its root
 * layout, then calls loadAd. Each provider's goToMainActivity override ties it back to the queue:
 * false pulls the next provider, and true calls onfinish, which notifies the static listener and
 * finishes. onResume and onStop are forwarded to the provider currently showing.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.splashad;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import photo.photoeditor.snappycamera.prettymakeup.AppUtil;
import photo.photoeditor.snappycamera.prettymakeup.R;
import photo.photoeditor.snappycamera.prettymakeup.a.Analytics;
import photo.photoeditor.snappycamera.prettymakeup.ad.BaseActivity;

public class CoinSplashActivity extends BaseActivity {
    /**
     * Queue consumed from the front by loadAd; an empty queue means the splash finishes.
     */
    private ArrayList<ISplashAd> list;

    private ISplashAd splashAd;
    public static final long adSkipDelay = 4000;
    private FrameLayout ly_ad_container;
    /**
     * Static, so it outlives any one instance; used only when launched from app start and
     * non-null.
     */
    public static View appLogoView;
    /**
     * Static listener called by onfinish, if non-null, just before the activity finishes.
     */
    public static AppUtil.OnSplashFinishListener onSplashFinishListener;
    private boolean isFromLaunch;

    final ChuanshanjiaSplashAd chuanshanjiaSplashAd = new ChuanshanjiaSplashAd(){

        @Override
        protected void goToMainActivity(boolean forceGoMain) {
            if (forceGoMain) {
                onfinish();
            } else {
                loadAd();
            }
        }
    };
    private final YoulianghuiSplashAd youlianghuiSplashAd = new YoulianghuiSplashAd(){

        @Override
        protected void goToMainActivity(boolean forceGoMain) {
            if (forceGoMain) {
                onfinish();
            } else {
                loadAd();
            }
        }
    };

    private int timeout=3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去Activity标题  去掉状态栏
        fitFullScreen();
        setContentView(R.layout.activity_coinsplash);
        isFromLaunch = getIntent().getBooleanExtra("isFromLaunch", false);

        list = new ArrayList<>();
        if (AppUtil.isAdAllowed()) {
            // nextInt(100) yields 0 to 99, so 69 of 100 draws (31 to 99) put the first provider
            // first and the other 31 reverse the order.
            if (new Random().nextInt(100) > 30) {
                list.add(chuanshanjiaSplashAd);
                list.add(youlianghuiSplashAd);
            } else {
                list.add(youlianghuiSplashAd);
                list.add(chuanshanjiaSplashAd);
            }
        }
        // Both providers report priority 1, so compare returns 0 and the stable Collections.sort
        // keeps the random order drawn above.
        Collections.sort(list, new Comparator<ISplashAd>() {
            @Override
            public int compare(ISplashAd o1, ISplashAd o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });
        if (isFromLaunch && appLogoView != null) {
            try {
                // The logo view is detached from any previous parent first, because addView throws
                // when a child already has a parent.
                ViewGroup parent = (ViewGroup) appLogoView.getParent();
                if (parent != null) {
                    parent.removeView(appLogoView);
                }
                ViewGroup ly_root = (ViewGroup) findViewById(R.id.ly_root);
                ly_root.addView(appLogoView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ly_ad_container = (FrameLayout) findViewById(R.id.ly_ad_container);
        loadAd();
        Analytics.logPage(isFromLaunch ? "启动Splash页面" : "后台Splash页面");
    }

    private void loadAd() {
        // Also taken right away when ads are not allowed, since the queue was never filled.
        if (list.size() == 0) {
            onfinish();
        } else {
            if (ly_ad_container == null) {
                ly_ad_container = (FrameLayout) findViewById(R.id.ly_ad_container);
            }
            // Removing the head means each provider is tried at most once per activity, so
            // failures cannot loop.
            ISplashAd ad = list.remove(0);

            if (ad instanceof ChuanshanjiaSplashAd) {
                if (ad.isCanShowFromRate()) {
                    chuanshanjiaSplashAd.onCreate(CoinSplashActivity.this, ly_ad_container, findViewById(R.id.skip_view), timeout, isFromLaunch);
                    splashAd = chuanshanjiaSplashAd;
                } else {
                    // A provider rejected by its rate check is skipped by recursing to the next
                    // queue entry.
                    loadAd();
                }
            } else if (ad instanceof YoulianghuiSplashAd) {
                if (ad.isCanShowFromRate()) {

                    youlianghuiSplashAd.fetchSplashAD(this, ly_ad_container, findViewById(R.id.skip_view), timeout);
                    splashAd = youlianghuiSplashAd;
                } else {
                    loadAd();
                }
            }
        }
    }

    //返回键无作用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void fitFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(splashAd!=null) {
            splashAd.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(splashAd!=null){
            // The provider only sets its force flag here; the next onResume then ends the splash
            // with a true result.
            splashAd.onStop();
        }
    }

    private void onfinish() {
        if(onSplashFinishListener!=null) {
            onSplashFinishListener.onSplashFinish();
        }
        finish();
    }
}
