/*
 * Shows a full-screen saving popup with a progress bar, a percentage label and an ad area, and
 * fakes steady progress with a timer until real progress catches up. show() resets state, opens
 * the PopupWindow and starts a Timer that increments progressTimer every 30 ms. updateProgress
 * merges that count with progressReal, which the caller supplies through setProgressReal, and
 * posts the value to the UI thread. At 100 the timer stops, the title switches to the completion
 * text and the close button drops into view; that button dismisses the popup and notifies the
 * listeners. The ad-loaded state is delegated to an attached viewBackAdNative.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import util.DensityUtil;

import photo.photoeditor.snappycamera.prettymakeup.R;

import java.util.Timer;
import java.util.TimerTask;

public class viewSaveAdNative extends FrameLayout {
    private FrameLayout ly_save_ad_native_container;
    private View ly_root, ly_delete;
    private FrameLayout ly_maincontainer;
    private Context mContext;
    private TextView tv_save_title, tv_progress;

    private static final String TAG = "xlb";
    private onSaveAdNativeItemListener onSaveAdNativeItemListener;
    private PopupWindow saveadWindow;
    private Timer timer;
    /**
     * progressReal is the caller-reported progress and progressTimer is the tick counter. Both are
     * zeroed in show() and again on completion.
     */
    private int progressReal = 0;
    private int progressTimer = 0;
    private onSaveprogressCallBack progressListener;
    private LinearLayout lyAdContainer;
    private viewBackAdNative viewBackAdNative;

    /**
     * onSaving fires once, with the final value, when progress completes; onBackClicked fires when
     * the close button is pressed after the bar has reached 100.
     */
    public interface onSaveprogressCallBack {


        void onBackClicked();


        void onSaving(int progress);
    }

    public interface onSaveAdNativeItemListener {
        void onBackClicked();

        void onAdLoaded();
    }

    public void setOnSaveAdNativeItemListener(onSaveAdNativeItemListener onSaveAdNativeItemListener) {
        this.onSaveAdNativeItemListener = onSaveAdNativeItemListener;
    }

    public void setViewBackAdNative(viewBackAdNative viewBackAdNative) {
        this.viewBackAdNative = viewBackAdNative;
    }

    public viewSaveAdNative(Context context, FrameLayout maincontainer) {
        super(context);
        this.ly_maincontainer = maincontainer;
        // Any exception from initView is caught, so construction does not throw.
        try {
            initView(context);
        } catch (Exception e) {
        }


    }

    private void initView(Context context) {
        mContext = context;
        ly_root = LayoutInflater.from(context).inflate(R.layout.view_save_ad_native, this, false);
        lyAdContainer = ly_root.findViewById(R.id.ly_ad_container);
        ly_save_ad_native_container = (FrameLayout) ly_root.findViewById(2131363065);
        pb_save = (ProgressBar) ly_root.findViewById(R.id.pb_save);
        tv_progress = (TextView) ly_root.findViewById(R.id.tv_progress);
        tv_save_title = (TextView) ly_root.findViewById(R.id.tv_save_title);

        // The close button; it stays invisible until progress completes.
        ly_delete = ly_root.findViewById(R.id.view_back);
        ly_delete.setOnClickListener(new View.OnClickListener() {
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
                    // The close button becomes visible only after the bar reaches 100, so this
                    // check normally passes when the button is tapped.
                    if (progressListener != null && pb_save.getProgress() == 100) {
                        progressListener.onBackClicked();
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Over 200 ms, slides the close button from startY to endY while scaling it from 0.7 to full
     * size. It is called with -60 dp to 0, so the button drops down into place.
     */
    private void lyDeleteAnimate(float startY, float endY) {
        ObjectAnimator ty = ObjectAnimator.ofFloat(ly_delete, "translationY", startY, endY);
        ObjectAnimator xs1 = ObjectAnimator.ofFloat(ly_delete, "scaleX", 0.7f, 1);
        ObjectAnimator ys1 = ObjectAnimator.ofFloat(ly_delete, "scaleY", 0.7f, 1);


        AnimatorSet secAnimSet = new AnimatorSet();
        secAnimSet.setDuration(200);
        secAnimSet.setInterpolator(new LinearInterpolator());
        secAnimSet.playTogether(ty, xs1, ys1);


        secAnimSet.start();


    }

    private ProgressBar pb_save;

    /**
     * Returns false when no viewBackAdNative has been attached.
     */
    public boolean ismSaveNativeLoaded() {
        if (viewBackAdNative != null) {
            return viewBackAdNative.ismBackNativeLoaded();
        }
        return false;
    }

    public void show(onSaveprogressCallBack progressListener) {

        try {
            this.progressListener = progressListener;
            // The state is reset before the timer starts, so the first tick counts from 0 and the
            // close button is hidden again on a repeat call.
            ly_delete.setVisibility(INVISIBLE);
            pb_save.setProgress(0);
            progressTimer = 0;
            progressReal = 0;
            tv_save_title.setText(mContext.getResources().getString(R.string.processing));
            // Cancelling the old timer and dismissing the old window keep a second call from
            // leaving two timers running.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (saveadWindow != null) {
                saveadWindow.dismiss();
                saveadWindow = null;
            }

            saveadWindow = new PopupWindow(this);
            saveadWindow.setWidth(-1);
            saveadWindow.setHeight(-1);
            saveadWindow.setContentView(ly_root);
            saveadWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
            saveadWindow.setOutsideTouchable(false);
            saveadWindow.setFocusable(true);
            saveadWindow.showAtLocation(ly_maincontainer, Gravity.CENTER, 0, 0);
            timer = new Timer();
            // The first tick comes after 20 ms and then every 30 ms on the Timer's background
            // thread. The task cancels its own timer once the window is dismissed or cleared, for
            // example by the close button.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (saveadWindow != null && saveadWindow.isShowing()) {

                        progressTimer += 1;
                        updateProgress();
                    } else {
                        timer.cancel();
                    }
                }
            }, 20, 30);
        } catch (Exception e) {
        }
    }

    public void updateProgress() {

        // Up to 90 the tick count is shown and progressReal is ignored; after that the bar holds
        // at 90 until progressReal exceeds 90. Example: the 91st tick comes about 2.7 s in, so
        // with progressReal at 60 the bar shows 90, and with 100 it shows 100 and completes.
        int progress = progressTimer > 90 ? (progressReal > 90 ? progressReal : 90) : progressTimer;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb_save.setProgress(progress);
                tv_progress.setText(progress + "%");
                // The visibility check makes the completion branch run once, even if runnables
                // queued before timer.cancel arrive afterwards with progress at 100 or more.
                if (progress >= 100 && ly_delete.getVisibility() != VISIBLE) {
                    timer.cancel();
                    progressReal = 0;
                    progressTimer = 0;
                    tv_progress.setText("100%");
                    tv_save_title.setText(mContext.getResources().getString(R.string.process_complete));
                    ly_delete.setVisibility(VISIBLE);
                    lyDeleteAnimate(-DensityUtil.dp2px(mContext, 60), 0);
                    if (progressListener != null) {
                        progressListener.onSaving(progress);
                    }
                }
            }
        });

    }


    /**
     * Takes effect only after the tick count passes 90; a value of 100 or more ends the progress
     * on the next tick.
     */
    public void setProgressReal(int progressReal) {
        this.progressReal = progressReal;
    }
}
