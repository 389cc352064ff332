/*
 * Shows a full-screen popup with a save progress bar and a native ad, and decides how often that
 * popup appears per day from remote config counts kept in preferences. A caller checks or records
 * the daily count through the static methods, calls show for a download, and feeds real progress
 * through setProgressReal. A timer pushes a second progress counter from a background thread, and
 * updateProgress posts the smaller of the two to the UI thread. When the bar reaches 100 the close
 * button appears, and pressing it dismisses the popup, notifies the listeners and preloads the
 * next ad.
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
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ads2.AdManager;

import utils.DensityUtil;
import utils.PreferenceUtil;

import com.obvivex.libmakeup.adapter.DownloadListAdapter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import premium.AdFreeState;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;
import photo.photoeditor.snappycamera.prettymakeup.R;

public class ViewDownloadAdNative extends FrameLayout {

    private static final String TAG = "xlb";
    private ProgressBar pb_save;
    private View ly_delete;
    private Activity mActivity;
    private viewBackAdNative viewBackAdNative;
    private boolean adLoaded = false;
    /**
     * Set by show from getAndsetIsShowDownloadAd; when false the popup is not created for that
     * download.
     */
    private boolean isShowAD = false;

    private View ly_root;
    private PopupWindow saveadWindow;
    private FrameLayout mParentViewGroup;

    private TextView tv_progress;
    private TextView tv_save_title;

    private Timer timer;
    /**
     * Real progress from the caller; updateProgress resets it to 0 on completion so the next show
     * starts low.
     */
    private int progressReal = 0;
    /**
     * Incremented once per timer tick; at one tick per 50ms it reaches 100 after about 5 seconds.
     */
    private int progressTimer = 0;
    private boolean isToLoad = false;
    private onSaveprogressCallBack progressListener;
    boolean isHaveShowBackNativeAD = false;
    private int type;
    /**
     * pos and funviewlistener identify the download the current popup belongs to, so
     * setProgressReal can drop progress from other items.
     */
    private int pos;
    private DownloadListAdapter.DownloadItemClickListener funviewlistener;

    public ViewDownloadAdNative(Activity activity, FrameLayout mParentViewGroup, int type) {
        super(activity);
        this.type = type;
        this.mParentViewGroup = mParentViewGroup;
        // Any failure while inflating is swallowed, leaving the view fields null; later calls then
        // fail inside their own try blocks.
        try {
            initView(activity);
        } catch (Exception e) {
        }
    }

    // 按当天的下载次数和远程配置的间隔、上限决定是否展示广告，并记录本次下载
    public static boolean getAndsetIsShowDownloadAd(Context context, int type) {
        // Only the remote config keys depend on type, while the count and date preferences are the
        // same for every type, so all types share one daily counter. A non-numeric config or
        // stored count makes parseInt throw, and the catch returns false before anything is
        // written on the same-day path.
        try {
            boolean isShowDownloadAd = false;
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            String timeFirStr = "new_prettymakeup_download_ad_maxtime";
            String stringTimeFirStr = "new_prettymakeup_download_ad_intervaltime";
            String timeFirCfg = remoteConfig.getString(timeFirStr);
            String timeSecCfg = remoteConfig.getString(stringTimeFirStr);
            if (type != 0) {
                timeFirStr = "new_prettymakeup_download_hairstyle_ad_maxtime";
                stringTimeFirStr = "new_prettymakeup_download_hairstyle_ad_intervaltime";
                timeFirCfg = remoteConfig.getString(timeFirStr);
                timeSecCfg = remoteConfig.getString(stringTimeFirStr);
            }

            Calendar calendar = Calendar.getInstance();
            // Year, zero-based month and day concatenated without separators form the key that
            // tells one day from the next.
            String stringDate = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
            String stringTimeFir = "download_ad_manager";
            String dateFirStr = "date";
            String dateFir = PreferenceUtil.getString(context, stringTimeFir, dateFirStr);
            String timeFir = PreferenceUtil.getString(context, stringTimeFir, "time");
            // A missing or different stored date falls to the else branch, which starts the day at
            // count 1.
            if (timeFirCfg != null && timeSecCfg != null && dateFir != null && stringDate.equals(dateFir)) {
                int time = Integer.parseInt(timeFir);
                int timeSec = Integer.parseInt(timeSecCfg);
                time += 1;
                int timeFirInt = Integer.parseInt(timeFirCfg);
                // With maxtime 3 and interval 2 the period is 3, so the incremented count shows an
                // ad at 3, 6 and 9, and from 10 on never again that day.
                if (time <= timeFirInt * (timeSec+1) && time % (timeSec+1) == 0) {
                    isShowDownloadAd = true;
                }
                PreferenceUtil.putString(context, stringTimeFir, "time", "" + time);
            } else {
                // 新的一天，重新计数
                PreferenceUtil.putString(context, stringTimeFir, dateFirStr, stringDate);
                PreferenceUtil.putString(context, stringTimeFir, "time", "1");
                // The first download of a day is stored as 1 and returns false unless memoryFlag
                // is set.
                isShowDownloadAd = false;
            }

            // When memoryFlag is set the ad is shown whatever the count says, but the count is
            // still updated above.
            if (PrettyMakeupApplication.memoryFlag) isShowDownloadAd = true;

            return isShowDownloadAd;
        } catch (Exception e) {
            return false;
        }
    }

    // 只检查当天是否还未超过展示上限，不记录
    public static boolean getIsShowDownloadAd(Context context, int type) {
        // Mirrors getAndsetIsShowDownloadAd without writing: it looks at the next count and
        // answers false only once that count would pass the daily limit. With maxtime 3 and
        // interval 2, it turns false after 9 recorded downloads; on a new day or with no stored
        // date it answers true.
        try {
            boolean isShowDownloadAd = true;
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            String timeFirStr = "new_prettymakeup_download_ad_maxtime";
            String stringTimeFirStr = "new_prettymakeup_download_ad_intervaltime";
            String timeFirCfg = remoteConfig.getString(timeFirStr);
            String timeSecCfg = remoteConfig.getString(stringTimeFirStr);

            if (type != 0) {
                timeFirStr = "new_prettymakeup_download_hairstyle_ad_maxtime";
                stringTimeFirStr = "new_prettymakeup_download_hairstyle_ad_intervaltime";
                timeFirCfg = remoteConfig.getString(timeFirStr);
                timeSecCfg = remoteConfig.getString(stringTimeFirStr);
            }

            Calendar calendar = Calendar.getInstance();
            String stringDate = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
            String stringTimeFir = "download_ad_manager";
            String dateFirStr = "date";
            String dateFir = PreferenceUtil.getString(context, stringTimeFir, dateFirStr);
            String timeFir = PreferenceUtil.getString(context, stringTimeFir, "time");
            if (timeFirCfg != null && timeSecCfg != null && dateFir != null && stringDate.equals(dateFir)) {
                int time = Integer.parseInt(timeFir);
                int timeSec = Integer.parseInt(timeSecCfg);
                time += 1;
                int timeFirInt = Integer.parseInt(timeFirCfg);
                if (time > timeFirInt * (timeSec+1)) {
                    isShowDownloadAd = false;
                }
            }

            if (PrettyMakeupApplication.memoryFlag) isShowDownloadAd = true;

            return isShowDownloadAd;
        } catch (Exception e) {
            return false;
        }
    }

    public void dispose() {
    }

    public boolean isToLoad() {
        return isToLoad;
    }

    public void nativeadRunloop() {
        // Only sets the flag; no shown code reads it.
        isHaveShowBackNativeAD = true;
    }

    public void setOnSaveAdNativeItemListener(ViewDownloadAdNative.onSaveAdNativeItemListener onSaveAdNativeItemListener) {
        this.onSaveAdNativeItemListener = onSaveAdNativeItemListener;
    }

    private onSaveAdNativeItemListener onSaveAdNativeItemListener;

    public interface onSaveAdNativeItemListener {

        public void onAdLoaded();

        public void onBackClicked();

    }

    public void setProgressReal(int pos, int progress, DownloadListAdapter.DownloadItemClickListener h) {
        // The listener is compared by identity, so only the exact listener passed to the latest
        // show is accepted.
        if (pos == this.pos && h == this.funviewlistener)
            progressReal = progress;
    }

    public void show(int pos, DownloadListAdapter.DownloadItemClickListener l, onSaveprogressCallBack po) {
        try {
            this.pos = pos;
            this.funviewlistener = l;

            // Calling show counts as a download even when no ad follows, so the caller should not
            // also call getAndsetIsShowDownloadAd.
            isShowAD = getAndsetIsShowDownloadAd(mActivity, type);
            // The early return keeps the previous progressListener, popup and timer untouched.
            if (!isShowAD) return;

            this.progressListener = po;

            ly_delete.setVisibility(View.INVISIBLE);
            pb_save.setProgress(0);
            tv_save_title.setText(mActivity.getResources().getString(R.string.saving_Photo));

            // A new Timer replaces any earlier one because a cancelled Timer cannot take new
            // tasks.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            progressTimer = 0;

            // 展示保存蒙层
            if (saveadWindow != null) {
                saveadWindow.dismiss();
                saveadWindow = null;
            }
            saveadWindow = new PopupWindow(ViewDownloadAdNative.this);
            saveadWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            saveadWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            saveadWindow.setContentView(ly_root);
            saveadWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
            saveadWindow.setOutsideTouchable(false);
            // Focusable and not outside-touchable, so the popup keeps input until ly_delete is
            // pressed.
            saveadWindow.setFocusable(true);
            saveadWindow.showAtLocation(mParentViewGroup, Gravity.CENTER, 0, 0);

            showNativeAd();

            ly_save_ad_native_container.setVisibility(View.VISIBLE);

            // 蒙层显示期间，每 50ms 推进一次进度
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (saveadWindow != null && saveadWindow.isShowing()) {
                        progressTimer += 1;
                        updateProgress();
                    } else {
                        // The timer stops on its own once the popup is gone, for example after
                        // ly_delete dismisses it early.
                        timer.cancel();
                    }
                }
            }, 20, 50);
        } catch (Exception e) {
        }
    }

    boolean isShowSecondDownloadStyle;

    private void initView(Activity activity) {
        this.mActivity = activity;
        // Remote config picks one of two layouts; the choice also selects which ly_delete
        // animation updateProgress plays.
        isShowSecondDownloadStyle = FirebaseUtil.shouldShowAD("new_prettymakeup_download_nook_rate");
        if (isShowSecondDownloadStyle) {
            ly_root = LayoutInflater.from(mActivity).inflate(R.layout.ly_save_ad_new2, this, false);
        }else {
            ly_root = LayoutInflater.from(mActivity).inflate(R.layout.ly_save_ad_new, this, false);
        }
        ly_save_ad_native_container = (FrameLayout) ly_root.findViewById(R.id.ly_save_ad_native_container);
        pb_save = (ProgressBar) ly_root.findViewById(R.id.pb_save);

        tv_progress = ly_root.findViewById(R.id.tv_progress);
        tv_save_title = ly_root.findViewById(R.id.tv_save_title);
        ly_delete = ly_root.findViewById(R.id.ly_delete);
        ly_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (saveadWindow != null) {
                        saveadWindow.dismiss();
                        saveadWindow = null;
                    }

                    if (onSaveAdNativeItemListener != null)
                        onSaveAdNativeItemListener.onBackClicked();
                    if (progressListener != null) {
                        // progressListener hears the back press only after completion; a press
                        // during saving just closes the popup.
                        if (pb_save.getProgress() == 100) {
                            progressListener.onBackClicked();
                        }
                    }
                    // Starts loading the next ad so a later show has one ready.
                    initDownloadNativeAd();
                } catch (Exception e) {
                }
            }
        });

        // With isShowALLAd true, showNativeAd asks AdManager to fill the container whenever
        // initView got this far.
        isShowALLAd = true;
        isShowFbAd = false;
    }

    private void lyDeleteAnimate(float f, float t) {
        // Slides the close button from f to t while growing it from 70% to full size, all in
        // 200ms.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(ly_delete, "translationY", f, t);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(ly_delete, "scaleX", 0.7f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(ly_delete, "scaleY", 0.7f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(translationYAnimator, scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    private void lyDeleteAnimate() {
        // Used by the second layout, which fades the button in instead of sliding it.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(ly_delete, "alpha", 0f, 1f);
        alphaAnimator.setDuration(200);
        alphaAnimator.start();
    }

    // 显示的进度取真实进度和计时进度中较小的一个
    public void updateProgress() {
        // Showing the minimum keeps the bar from racing ahead of the save and from ending early:
        // real 100 with timer 20 shows 20, and the finish state waits until about 5 seconds have
        // passed.
        final int prog = progressReal > progressTimer ? progressTimer : progressReal;
        // pb_save and the text views must be changed on the UI thread, while this is called from
        // the timer thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb_save.setProgress(prog);
                tv_progress.setText(prog + "%");
                // The visibility check keeps the finish branch to one run per show, even if more
                // queued runnables arrive after the bar hits 100.
                if (prog >= 100 && ly_delete.getVisibility() != View.VISIBLE) {
                    timer.cancel();
                    progressReal = 0;
                    tv_progress.setText(100 + "%");
                    tv_save_title.setText(mActivity.getResources().getString(R.string.finish_save));
                    ly_delete.setVisibility(View.VISIBLE);
                    if (!isShowSecondDownloadStyle) {
                        lyDeleteAnimate(-DensityUtil.dpToPx(mActivity, 60), 0);
                    }else {
                        lyDeleteAnimate();
                    }
                    // onSaving is only reached here, so listeners hear about progress once, at 100
                    // or more.
                    if (progressListener != null)
                        progressListener.onSaving(prog);
                }
            }
        });
    }


    public interface onSaveprogressCallBack {
        public void onBackClicked();

        public void onSaving(int precent);
    }

    private FrameLayout ly_save_ad_native_container;

    private boolean isShowALLAd;
    private boolean isShowFbAd;

    public void loadNativeAd() {
        setToLoad(true);
        // Loads unless the ad-free state is on, and optionalFlag overrides that state.
        if (!AdFreeState.state.getValue() || PrettyMakeupApplication.optionalFlag) {
            initDownloadNativeAd();
            nativeadRunloop();
        }
    }

    public void setToLoad(boolean isToLoad) {
        this.isToLoad = isToLoad;
    }

    public void initDownloadNativeAd() {
        // Requests an ad for the download_native key; the callbacks ignore the result, and
        // showNativeAd later shows from the same key.
        AdManager manager = AdManager.getInstance(PrettyMakeupApplication.getAppContext(), "download_native");
        manager.loadAd(mActivity, new AdManager.LoadCallback() {
            @Override
            public void AdNowLoading() {
            }

            @Override
            public void HaveValidAd() {
            }

            @Override
            public void loadFail(int errorCode) {
            }

            @Override
            public void loadSucc() {
            }
        });
    }

    private void showNativeAd() {
        // Clears any ad left from the previous popup before a new one is placed.
        ly_save_ad_native_container.removeAllViews();
        AdManager manager = AdManager.getInstance(mActivity, "download_native");
        if (isShowALLAd || PrettyMakeupApplication.optionalFlag)
            manager.show5(mActivity, ly_save_ad_native_container, 1000L, 2131558874, new AdManager.NativeAdCallback() {
                public void onAdClick() {
                }

                public void onAdColse() {
                }

                @Override
                public void reloadAd() {
                }

                @Override
                public void showFail(int errorCode) {

                }

                @Override
                public void showSucc() {

                }
            });

    }

}
