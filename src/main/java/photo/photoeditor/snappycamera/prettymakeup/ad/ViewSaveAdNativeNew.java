/*
 * Shows a full-screen popup during an edit save, with a native ad from the backsave_native
 * placement above a progress bar. show() resets both counters, opens the PopupWindow, asks
 * AdManager to fill the ad container and starts a 30 ms Timer whose ticks call updateProgress. The
 * timer alone carries the bar to 90; beyond that the bar waits for progress pushed through
 * setProgressReal, and at 100 it reveals the close button and calls onSaving. Unlike the download
 * popup, it appears on every show call, with no frequency gate.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import util.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

import app.ads2.AdManager;
import app.makeup.unlock.AdFreeState;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;
import photo.photoeditor.snappycamera.prettymakeup.R;

/**
 * 编辑保存页的 ad view
 * 展示：show
 */
public class ViewSaveAdNativeNew extends FrameLayout {
    private static final String TAG = "xlb";
    private onSaveprogressCallBack progressListener;
    private PopupWindow saveadWindow;
    private View ly_root;
    private FrameLayout ly_maincontainer;
    private Activity mActivity;
    private FrameLayout ly_save_ad_native_container;
    private ProgressBar pb_save;
    private TextView tv_progress;
    private View ly_delete;
    private TextView tv_save_title;
    private Timer timer;
    /**
     * Both counters are volatile because the Timer thread, the UI thread and the caller of
     * setProgressReal all touch them; resets happen under the instance lock.
     */
    private volatile int progressReal = 0;
    private volatile int progressTimer = 0;//主要是处理timer
    private onSaveAdNativeItemListener onSaveAdNativeItemListener;
    /**
     * Optional; it is used only to answer ismSaveNativeLoaded.
     */
    private ViewBackAdNativeNew viewBackAdNative;
    private LinearLayout lyAdContainer;
    public ViewSaveAdNativeNew(Activity activity, FrameLayout mlyContainer) {
        super(activity);
        this.ly_maincontainer = mlyContainer;
        // Exceptions from initView are swallowed, so widget fields may stay null.
        try {
            initView(activity);
        } catch (Exception e) {

        }
    }


    private void initView(Activity activity) {
        this.mActivity = activity;
        ly_root = LayoutInflater.from(mActivity).inflate(R.layout.ad_save_nativenew, this, false);
        lyAdContainer = ly_root.findViewById(R.id.ly_save_ad_container);
        ly_save_ad_native_container = (FrameLayout) ly_root.findViewById(R.id.ly_save_ad_native_container);
        pb_save = (ProgressBar) ly_root.findViewById(R.id.pb_save);
        tv_progress = (TextView) ly_root.findViewById(R.id.tv_progress);
        tv_save_title = (TextView) ly_root.findViewById(R.id.tv_save_title);
        ly_delete = ly_root.findViewById(R.id.ly_delete);
        // The close button dismisses the popup and notifies both listeners, but the progress
        // listener hears it only once the bar reached 100; no new ad load is requested here.
        ly_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (saveadWindow != null) {
                        saveadWindow.dismiss();
                        saveadWindow = null;
                    }
                    if (onSaveAdNativeItemListener != null) {
                        onSaveAdNativeItemListener.onBackClicked();
                    }
                    if (progressListener != null && pb_save.getProgress() == 100) {
                        progressListener.onBackClicked();
                    }
                } catch (Exception ex) {

                }
            }
        });
    }


    /**
     * Moves the close button vertically from start to end while scaling it from 70% to full size,
     * all together over 200 ms at constant speed.
     */
    private void lyDeleteAnimate(float start,float end) {
        ObjectAnimator y = ObjectAnimator.ofFloat(ly_delete, "translationY", start,end);
        ObjectAnimator x = ObjectAnimator.ofFloat(ly_delete, "scaleX", 0.7f, 1.0f);
        ObjectAnimator m = ObjectAnimator.ofFloat(ly_delete, "scaleY", 0.7f, 1.0f);
        AnimatorSet enterSet = new AnimatorSet();
        enterSet.setDuration(200);
        enterSet.setInterpolator(new LinearInterpolator());
        enterSet.playTogether(y,x,m);
        enterSet.start();
    }



    /**
     * 显示保存广告具体逻辑，关键：一些基本的判断请在显示之前做好
     */
    private void showNativeAd() {
        // Clears the old ad first, then returns with an empty container unless the ad-free state
        // is explicitly FALSE; null and TRUE both return.
        ly_save_ad_native_container.removeAllViews();
        if (!Boolean.FALSE.equals(AdFreeState.state.getValue())) {
            return;
        }
        AdManager manager = AdManager.getInstance(PrettyMakeupApplication.getAppContext(),"backsave_native");
        // No extra switch applies here, so any FALSE state leads to a show5 request; none of the
        // callbacks takes any action.
        manager.show5(mActivity, ly_save_ad_native_container, 1000L, R.layout.ad_download_nativenew, new AdManager.NativeAdCallback() {
            @Override
            public void showSucc() {
            }

            @Override
            public void showFail(int errorCode) {
            }

            public void onAdColse() {

            }

            public void onAdClick() {

            }

            @Override
            public void reloadAd() {
            }
        });

    }



    /**
     * 获取back的广告加载状态
     */
    public boolean ismSaveNativeLoaded() {
        // Delegates to the linked back-ad view; without one set, the answer is false.
        if (viewBackAdNative != null) {
            return viewBackAdNative.ismBackNativeLoaded();
        }
        return false;
    }

    public void show(onSaveprogressCallBack progressCallBack) {
        try {
            this.progressListener = progressCallBack;
            ly_delete.setVisibility(View.INVISIBLE);
            pb_save.setProgress(0);
            tv_save_title.setText(mActivity.getResources().getString(R.string.adsave_title));
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Counters are reset under the same lock that the timer task and the completion block
            // use, so the reset and a tick's increment do not interleave.
            synchronized (ViewSaveAdNativeNew.this) {
                progressReal = 0;
                progressTimer = 0;
            }
            if (saveadWindow != null) {
                saveadWindow.dismiss();
                saveadWindow = null;
            }
            saveadWindow = new PopupWindow(this);
            saveadWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            saveadWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            saveadWindow.setContentView(ly_root);
            saveadWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
            saveadWindow.setOutsideTouchable(false);
            saveadWindow.setFocusable(true);
            saveadWindow.showAtLocation(ly_maincontainer, Gravity.CENTER, 0, 0);
            showNativeAd();
            ly_save_ad_native_container.setVisibility(VISIBLE);
            // The timer is created after the popup is shown. Ticks start at 20 ms and repeat every
            // 30 ms, so the timer alone passes 90 after about 2.7 seconds; a tick that finds the
            // popup gone cancels the timer.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (saveadWindow != null && saveadWindow.isShowing()) {
                        synchronized (ViewSaveAdNativeNew.this) {
                            progressTimer += 1;
                        }
                        updateProgress();
                    } else {
                        timer.cancel();
                    }
                }
            }, 20, 30);
        } catch (Exception ex) {

        }
    }

    /**
     * Up to a timer count of 90 the bar follows the timer. After that it holds at 90 until
     * progressReal exceeds 90, then shows progressReal. Examples: timer 50 gives 50; timer 120
     * with real 60 gives 90; timer 120 with real 100 gives 100, which completes the bar.
     */
    public void updateProgress() {
        //判断是否达到90以上
        int progress = progressTimer > 90 ? (progressReal > 90 ? progressReal : 90) : progressTimer;
        new StringBuilder().append("progressReal:").append(progressReal).append("  progressTimer:")
                .append(progressTimer).append("  progress:").append(progress);
        // The value captured on the timer thread is applied to the widgets on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb_save.setProgress(progress);
                tv_progress.setText(progress + "%");

                // The close button's visibility limits this block to one run per show: it stops
                // the timer, zeroes both counters under the lock, slides the close button in and
                // reports the final value.
                if (progress >= 100 && ly_delete.getVisibility() != View.VISIBLE) {
                    timer.cancel();
                    synchronized (ViewSaveAdNativeNew.this) {
                        progressReal = 0;
                        progressTimer = 0;
                    }
                    tv_progress.setText("100%");
                    tv_save_title.setText(mActivity.getResources().getString(R.string.adsave_title_end));
                    ly_delete.setVisibility(View.VISIBLE);
                    lyDeleteAnimate(-DensityUtil.dp2px(mActivity, 60), 0);
                    if (progressListener != null) {
                        progressListener.onSaving(progress);
                    }
                }
            }
        });
    }


    /**
     * 事件接口
     */
    public interface onSaveAdNativeItemListener {
        void onBackClicked();
        void onAdLoaded();
    }

    /**
     * onSaving receives the final value at completion; onBackClicked fires on close only after the
     * bar reached 100.
     */
    public interface onSaveprogressCallBack {
        void onSaving(int progress);
        void onBackClicked();
    }

    public void setOnSaveAdNativeItemListener(ViewSaveAdNativeNew.onSaveAdNativeItemListener onSaveAdNativeItemListener) {
        this.onSaveAdNativeItemListener = onSaveAdNativeItemListener;
    }

    /**
     * 传递进度
     */
    public void setProgressReal(int progress) {
        // Stores the real save percentage without a range check; only values above 90 change what
        // the bar shows.
        progressReal = progress;
    }
    public void setViewBackAdNative(ViewBackAdNativeNew viewBackAdNative) {
        // Links the back-ad view that ismSaveNativeLoaded consults.
        this.viewBackAdNative = viewBackAdNative;
    }

}
