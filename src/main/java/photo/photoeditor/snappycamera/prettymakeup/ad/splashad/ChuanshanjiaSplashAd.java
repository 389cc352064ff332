/*
 * Requests one splash ad from the ad SDK and reports the outcome through goToMainActivity, an
 * empty hook for subclasses. It passes false on error, timeout or a missing ad view, and true when
 * the ad is skipped, its time runs out, or the screen resumes after onStop. onCreate must run
 * first: it stores the container and skip view, schedules a MSG_GO_MAIN fallback after the
 * timeout, then starts loading. Each load callback sets mHasLoaded so the fallback does nothing. A
 * shown ad is ended by the skip view or by a 4000 ms runnable.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.splashad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.aa;
import com.bytedance.sdk.openadsdk.n;
import com.bytedance.sdk.openadsdk.o;

import photo.photoeditor.snappycamera.prettymakeup.AppUtil;
import photo.photoeditor.snappycamera.prettymakeup.a.Analytics;
import util.DensityUtil;

public class ChuanshanjiaSplashAd implements ISplashAd {
    static final String TAG="ChuanshanjiaSplashAd";
    n mTTAdNative;
    FrameLayout mSplashContainer;
    private View mSkipView;
    //按优先级升序排序
    private int priority = 1;
    /**
     * Set by each load callback; after that, the pending MSG_GO_MAIN fallback is ignored even if
     * it is still queued.
     */
    boolean mHasLoaded;
    /**
     * Default request timeout in milliseconds; onCreate replaces it with the caller's value.
     */
    int adTimeOut=3000;
    private boolean isFromLaunch;
    /**
     * Set by onStop and never cleared here; it makes the next onResume end the ad and stops the
     * 4000 ms runnable from skipping.
     */
    boolean mForceGoMain;

    private Context mContext;
    static final int MSG_GO_MAIN = 1;
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The fallback reports failure only when no callback has arrived within adTimeOut, so
            // the queue moves on even if the SDK never answers.
            if (msg.what == MSG_GO_MAIN&&!mHasLoaded) {
                goToMainActivity(false);
            }
            return false;
        }
    });

    protected void onCreate(Context context, FrameLayout laySplashContainer, View skipView, int TimeOut, boolean isFromLaunch) {
        //step1:获取TTAdNative(穿山甲SDK的管理类)
        mSplashContainer = laySplashContainer;
        mSkipView = skipView;
        this.isFromLaunch = isFromLaunch;
        adTimeOut = TimeOut;
        mContext=context;
        // The fallback is scheduled before the request is issued, so it covers a request that
        // never calls back.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN,adTimeOut);
        mTTAdNative =o.a().a(context);

        loadSplashAd();
    }


    @Override
    public void onResume() {
        if(mForceGoMain){
            // Clearing every message and runnable cancels the fallback and the 4000 ms skip, so
            // only this forced result is reported.
            mHandler.removeCallbacksAndMessages(null);
            goToMainActivity(true);
        }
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
    public void onStop() {
        mForceGoMain=true;
    }

    void loadSplashAd() {
        int width= DensityUtil.getScreenWidth(AppUtil.getContext());
        int heght=DensityUtil.getScreenHeight(AppUtil.getContext());
        // The slot is shortened by width/3.6 when launched from app start; for example, a 1080 x
        // 1920 screen gives imgSize 300 and a slot height of 1620, otherwise the full 1920.
        int imgSize = (int) (width/3.6f);

        int heightImg=heght-imgSize;
        a_2.a_3 builder = new a_2.a_3();

        boolean adEnabled = AppUtil.adEnabled;
        a_2 adSlot = builder.a("PANGLE_SPLASH_CODE_ID")
                .a(true)
                .a(width,isFromLaunch?heightImg:heght)
                .a();
        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.a(adSlot, new n.c() {
            @Override
            public void onError(int code, String message) {
                // These error paths do not remove the fallback message, but mHasLoaded being true
                // makes it a no-op when it fires.
                mHasLoaded=true;
                goToMainActivity(false);
                org.obvivex.lib.h.AdDebugLog.d(TAG, "onError: "+message);
                eventAd("failed");
            }

            @Override
            public void onTimeout() {
                mHasLoaded=true;
                goToMainActivity(false);
                eventAd("failed");
            }

            @Override
            public void onSplashAdLoad(final aa ad) {
                org.obvivex.lib.h.AdDebugLog.d(TAG, "开屏广告请求成功");
                mHasLoaded=true;

                // A loaded ad cancels the fallback so it cannot report failure while the ad is on
                // screen.
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    goToMainActivity(false);
                    return;
                }
                eventAd("loaded");

                //获取SplashView
                View view = ad.a();
                if (view != null) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    //设置不开启开屏广告倒计时功能以及不显示跳过按钮,如果这么设置，您需要自定义倒计时逻辑
                    ad.b();
                } else {
                    goToMainActivity(false);
                    return;
                }

                //设置SplashView的交互监听器
                final aa.a_2 adInteractionListener= new aa.a_2() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if(mSkipView!=null){
                            mSkipView.setClickable(true);
                        }
                        org.obvivex.lib.h.AdDebugLog.d(TAG, "onAdClicked");
                        eventAd("click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        org.obvivex.lib.h.AdDebugLog.d(TAG, "onAdShow");
                        eventAd("show");
                    }

                    @Override
                    public void onAdSkip() {
                        org.obvivex.lib.h.AdDebugLog.d(TAG, "onAdSkip");
                        goToMainActivity(true);
                    }

                    @Override
                    public void onAdTimeOver() {
                        org.obvivex.lib.h.AdDebugLog.d(TAG, "onAdTimeOver");
                        goToMainActivity(true);
                    }
                };
                ad.a(adInteractionListener);
                // Ends the ad after 4000 ms through the same skip path, unless onStop has already
                // set mForceGoMain, in which case onResume ends it instead.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!mForceGoMain){
                            adInteractionListener.onAdSkip();
                        }
                    }
                },4000);


                // The skip view is shown and wired only after the ad view has been added; clicking
                // it reports true through onAdSkip.
                if(mSkipView!=null){
                    mSkipView.setVisibility(View.VISIBLE);
                    mSkipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adInteractionListener.onAdSkip();
                        }
                    });
                }
            }

        }, adTimeOut);
        // Logged as soon as the request is issued, before any result arrives.
        eventAd("request");
    }

    private void eventAd(String action) {
        Analytics.logEvent(action,"chuanshanjia");
    }

}
