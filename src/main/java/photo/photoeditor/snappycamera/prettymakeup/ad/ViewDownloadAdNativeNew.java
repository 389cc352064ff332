/*
 * Shows a full-screen popup that pairs a native ad from the download_native placement with a
 * progress bar while an item downloads. The static gates read Firebase Remote Config limits and a
 * per-day counter kept through EventReporter to decide whether the popup may appear. show()
 * advances that counter, opens the PopupWindow, asks AdManager to fill the ad container and starts
 * a Timer whose ticks call updateProgress. The bar takes the smaller of the timer count and the
 * real progress passed in through setProgressReal, and at 100 it reveals the close button and
 * reports completion. Closing dismisses the popup, notifies the listeners and requests another ad
 * load.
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

import util.DensityUtil;
import app.makeup.storage.EventReporter;

import com.obvivex.libmakeup.adapter.DownloadListAdapter;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import app.ads2.AdManager;
import app.makeup.unlock.AdFreeState;
import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;
import photo.photoeditor.snappycamera.prettymakeup.R;

/**
 * 下载的优化ad view。
 */
public class ViewDownloadAdNativeNew extends FrameLayout  {
    private static final String TAG = "xlb";
    /**
     * Receives onSaving when the bar completes and onBackClicked when the popup is closed after
     * completion; it is replaced only by a show call that actually displays the popup.
     */
    private onSaveprogressCallBack progressListener;
    /**
     * The popup on screen, or null; the timer task cancels itself once this is null or no longer
     * showing.
     */
    private PopupWindow saveadWindow;
    /**
     * Inflated layout used as the popup's content; which of two layouts it is depends on
     * isShowSecondDownloadStyle.
     */
    private View ly_root;
    /**
     * Anchor view that the popup is centred over.
     */
    private FrameLayout mParentViewGroup;
    private Activity mActivity;
    private FrameLayout ly_save_ad_native_container;
    private boolean adLoaded = false;
    private boolean isShowAD = false;
    private boolean isloaded = false;
    private ProgressBar pb_save;
    private TextView tv_progress;
    /**
     * Chosen once in initView from a remote rate key; it picks the layout and decides whether the
     * close button slides in or fades in.
     */
    boolean isShowSecondDownloadStyle;
    private View ly_delete;
    private TextView tv_save_title;
    private Timer timer;
    /**
     * Latest download percentage accepted by setProgressReal; it is reset to 0 only when the bar
     * completes.
     */
    private int progressReal = 0;
    /**
     * Count of timer ticks since the last show, one every 50 ms; the bar never runs ahead of this
     * value.
     */
    private int progressTimer = 0;//主要是处理timer
    private onSaveAdNativeItemListener onSaveAdNativeItemListener;
    /**
     * pos and funviewlistener record which download the current show belongs to, so that
     * setProgressReal can ignore progress from other items.
     */
    private int pos;
    private DownloadListAdapter.DownloadItemClickListener funviewlistener;
    /**
     * Set by loadNativeAd and read through isToLoad; among the shown methods only setToLoad
     * changes it.
     */
    private boolean isToLoad = false;
    private boolean isShowALLAd;
    private boolean isShowFbAd;
    /**
     * Selects which pair of remote-config keys the show gate reads: 0 reads the general keys, any
     * other value reads the hairstyle keys.
     */
    private int type;
    /**
     *
     * @param mParentViewGroup ly_mainContainer
     * @param type 0：处理prettymakeup开始的广告条件；1：处理只处理hairStyle的广告条件；
     */
    public ViewDownloadAdNativeNew(Activity activity,  FrameLayout mParentViewGroup,int type) {
        super(activity);
        this.type = type;
        this.mParentViewGroup = mParentViewGroup;
        // Any exception from initView is swallowed, so the view can exist with its widget fields
        // still null.
        try {
            initView(activity);
        } catch (Exception e) {

        }
    }
    /**
     * 轮播是否开启的变量 仅用于轮播方法内的轮播是否开启判断
     */
    boolean isHaveShowBackNativeAD = false;
    /**
     * 获取并且标记保存广告显示的间隔
     */
    public static boolean getAndsetIsShowDownloadAd(Context mContext,int type) {
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            String  mShowMaxTime = remoteConfig.getString("new_prettymakeup_download_ad_maxtime");//控制一天之内显示几次
            String mShowStep = remoteConfig.getString("new_prettymakeup_download_ad_intervaltime");//控制每x次才有一次。; 第x次才有一次

            //如果是0：处理prettymakeup开始的广告条件；1：处理只处理hairStyle的广告条件；
            if(type!=0){
                mShowMaxTime= remoteConfig.getString("new_prettymakeup_download_hairstyle_ad_maxtime");
                mShowStep= remoteConfig.getString("new_prettymakeup_download_hairstyle_ad_intervaltime");
            }

            Calendar calendar = Calendar.getInstance();
            // Day key built by concatenating the year, the zero-based month and the day of month
            // with no separators; it is compared with the stored date as a string.
            String mDate = calendar.get(calendar.YEAR) + "" + calendar.get(calendar.MONTH) + "" + calendar.get(calendar.DATE);
            String curDate = EventReporter.getString(mContext, "download_ad_manager", "date");
            String currentTimes = EventReporter.getString(mContext, "download_ad_manager", "time");

            boolean showNoAd = false;

            // Counting continues only when both remote values and a stored date exist and that
            // date is today; otherwise the counter restarts at 1 for today and this call returns
            // false.
            if (mShowMaxTime!=null&&mShowStep!=null&&curDate != null && mDate.equals(curDate)) {
                //同一天：累加次数
                int mAddNum = Integer.parseInt(currentTimes);
                // The step is increased by one, so intervaltime N means one ad every N+1 calls,
                // and the daily cap is maxtime slots of that length. Example: maxtime "3" and
                // intervaltime "2" give step 3 and cap 9, so calls 3, 6 and 9 of the day return
                // true, and call 10 and later return false.
                int mSetStep = Integer.parseInt(mShowStep)+1;
                int mMaxTimes = Integer.parseInt(mShowMaxTime)*mSetStep;
                mAddNum += 1;
                if (mAddNum <= mMaxTimes && mAddNum % mSetStep == 0) {
                    showNoAd = true;
                } else {
                    showNoAd = false;
                }
                // The incremented count is stored whether or not this call shows, so each call
                // uses up one slot.
                EventReporter.putString(mContext, "download_ad_manager", "time", "" + mAddNum);
            } else {
                //新的一天
                EventReporter.putString(mContext, "download_ad_manager", "date", mDate);
                EventReporter.putString(mContext, "download_ad_manager", "time", "1");
                showNoAd = false;
            }
            // With the memory flag set the result is true, although the counter has already been
            // advanced above.
            if(!PrettyMakeupApplication.memoryFlag){
                return showNoAd;
            }else {
                return true;
            }


        } catch (Exception ex) {

        }
        // A non-numeric remote value, a missing stored count (parseInt of null) or any other
        // exception ends here and gives false.
        return false;
    }


    /**
     * Read-only companion of getAndsetIsShowDownloadAd: it reads the same keys and makes the same
     * day check but stores nothing. It returns true while the next call would still be within the
     * daily cap, regardless of the step. With maxtime "3" and intervaltime "2" the cap is 9, so a
     * stored count of 8 gives true and 9 gives false; a new or missing day gives true.
     */
    public static boolean getIsShowDownloadAd(Context mContext,int type) {
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            String  mShowMaxTime = remoteConfig.getString("new_prettymakeup_download_ad_maxtime");//控制一天之内显示几次
            String mShowStep = remoteConfig.getString("new_prettymakeup_download_ad_intervaltime");//控制每x次才有一次。; 第x次才有一次

            //如果是0：处理prettymakeup开始的广告条件；1：处理只处理hairStyle的广告条件；
            if(type!=0){
                mShowMaxTime= remoteConfig.getString("new_prettymakeup_download_hairstyle_ad_maxtime");
                mShowStep= remoteConfig.getString("new_prettymakeup_download_hairstyle_ad_intervaltime");
            }
            Calendar calendar = Calendar.getInstance();
            String mDate = calendar.get(calendar.YEAR) + "" + calendar.get(calendar.MONTH) + "" + calendar.get(calendar.DATE);
            String curDate = EventReporter.getString(mContext, "download_ad_manager", "date");
            String currentTimes = EventReporter.getString(mContext, "download_ad_manager", "time");

            boolean showNoAd = false;

            if (mShowMaxTime!=null&&mShowStep!=null&&curDate != null && mDate.equals(curDate)) {
                //同一天：判断是否超过上限
                int mAddNum = Integer.parseInt(currentTimes);
                int mSetStep = Integer.parseInt(mShowStep)+1;
                int mMaxTimes = Integer.parseInt(mShowMaxTime)*mSetStep;
                mAddNum += 1;
                if (mAddNum > mMaxTimes) {
                    showNoAd = false;
                }else{
                    showNoAd = true;
                }
            } else {
                //新的一天
                showNoAd = true;
            }

            if(!PrettyMakeupApplication.memoryFlag){
                return showNoAd;
            }else {
                return true;
            }


        } catch (Exception ex) {

        }
        return false;
    }

    private void initView(Activity activity) {
        this.mActivity = activity;

        isShowSecondDownloadStyle = FirebaseUtil.shouldShowAD("new_prettymakeup_download_nook_rate");

        if (isShowSecondDownloadStyle) {
            ly_root = LayoutInflater.from(mActivity).inflate(R.layout.ad_download_nativenew_soical_style, this, false);
        } else {
            ly_root = LayoutInflater.from(mActivity).inflate(R.layout.ad_download_banner_soical_style, this, false);
        }

        ly_save_ad_native_container = (FrameLayout) ly_root.findViewById(R.id.ly_save_ad_native_container);
        pb_save = (ProgressBar) ly_root.findViewById(R.id.pb_save);
        tv_progress = (TextView) ly_root.findViewById(R.id.tv_progress);
        tv_save_title = (TextView) ly_root.findViewById(R.id.tv_save_title);
        ly_delete = ly_root.findViewById(R.id.ly_delete);
        // Close button: dismisses the popup and tells the item listener. It tells the progress
        // listener only if the bar reached 100, then requests a fresh ad load so that a later show
        // can use it.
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
                    //重新加载下载广告
                    initDownloadNativeAd();
                } catch (Exception ex) {

                }
            }
        });

        // These flags are set only after every lookup above has succeeded, so a failed initView
        // leaves the showNativeAd gate closed unless optionalFlag is set.
        isShowALLAd = true;
        isShowFbAd = false;
    }


    /**
     * Moves the close button on translationY from start to end while scaling it from 70% to full
     * size; all three run together over 200 ms at constant speed.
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
     * 显示下载广告具体逻辑，关键：一些基本的判断请在显示之前做好
     */
    private void showNativeAd() {
        // The container is emptied before the ad-free check. Only an explicit FALSE lets an ad
        // through, so both TRUE and null leave an empty slot instead of an old ad.
        ly_save_ad_native_container.removeAllViews();
        if (!Boolean.FALSE.equals(AdFreeState.state.getValue())) {
            return;
        }
        AdManager manager = AdManager.getInstance(mActivity,"download_native");
        //广告屏蔽开关
        if(isShowALLAd||PrettyMakeupApplication.optionalFlag) {
            // Fills the container from the download_native placement using the ad layout; none of
            // the callbacks takes any action.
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
    }



    /**
     * 下载广告专有的加载方案
     */
    public void initDownloadNativeAd() {
        //广告恢复解锁的时候，也不加载普通的banner广告

        if (!Boolean.FALSE.equals(AdFreeState.state.getValue())) {
            return;
        }

        // Requests a load for the same placement; every result callback is empty, so nothing here
        // reacts to success or failure.
        AdManager manager = AdManager.getInstance(PrettyMakeupApplication.getAppContext(),"download_native");
        manager.loadAd(mActivity, new AdManager.LoadCallback() {
            @Override
            public void AdNowLoading() {
            }

            @Override
            public void loadSucc() {
            }

            @Override
            public void HaveValidAd() {
            }

            @Override
            public void loadFail(int errorCode) {
            }
        });
    }
    /**
     * 加载下载广告并标记轮播已开启
     */
    public void loadNativeAd() {
        // The flag is set before the ad-free check, so isToLoad reports true even when loading is
        // skipped.
        setToLoad(true);
        // This returns only for an explicit TRUE without optionalFlag; a null state passes here
        // but is still stopped by the FALSE check inside initDownloadNativeAd.
        if (Boolean.TRUE.equals(AdFreeState.state.getValue()) && !PrettyMakeupApplication.optionalFlag) {
            return ;
        }
        initDownloadNativeAd();
        nativeadRunloop();
    }


    /**
     * 传递进度
     */
    public void setProgressReal(int pos, int progress, DownloadListAdapter.DownloadItemClickListener downloadItemClickListener) {
        // Progress is kept only when it comes from the item position and the listener instance
        // (compared by reference) of the latest show, so updates from another download do not move
        // the bar.
        if (pos == this.pos && downloadItemClickListener == funviewlistener) {
            progressReal = progress;
        }
    }


    public void show(int pos, DownloadListAdapter.DownloadItemClickListener downloadItemClickListener, onSaveprogressCallBack progressListener) {
        try {
            // Position and listener are recorded before the gate, so progress for this item is
            // accepted even when no popup appears.
            this.pos = pos;
            this.funviewlistener = downloadItemClickListener;
            // Each show call advances the daily counter; when the gate answers false, nothing else
            // happens.
            isShowAD = getAndsetIsShowDownloadAd(mActivity,type);
            if (isShowAD) {
                this.progressListener = progressListener;
                ly_delete.setVisibility(View.INVISIBLE);
                pb_save.setProgress(0);
                tv_save_title.setText(mActivity.getResources().getString(R.string.savewindowtip_title));
                // Any earlier timer and popup are torn down so that only one tick loop and one
                // window exist; progressTimer restarts at 0, while progressReal keeps whatever was
                // last reported.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                progressTimer = 0;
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
                saveadWindow.showAtLocation(mParentViewGroup, Gravity.CENTER, 0, 0);
                showNativeAd();
                ly_save_ad_native_container.setVisibility(VISIBLE);
                // Ticks start after 20 ms and repeat every 50 ms on the Timer thread, so the timer
                // side reaches 100 after about 5 seconds; once the popup is gone, the next tick
                // cancels the timer.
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
                }, 20, 50);
            }
        } catch (Exception ex) {

        }
    }

    public void updateProgress() {
        // The bar shows the smaller of the two counts, so it finishes only when both reach 100.
        // For example, real 80 with timer 40 shows 40, and real 30 with timer 60 shows 30.
        int progress = progressReal > progressTimer ? progressTimer : progressReal;
        // The value is computed on the timer thread and captured here; the widget updates are
        // posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb_save.setProgress(progress);
                tv_progress.setText(progress + "%");

                // The visibility check lets the completion block run at most once per show, even
                // when several posted updates reach 100.
                if (progress >= 100 && ly_delete.getVisibility() != View.VISIBLE) {
                    timer.cancel();
                    progressReal = 0;
                    tv_progress.setText("100%");
                    tv_save_title.setText(mActivity.getResources().getString(R.string.savewindowtip_titleend));
                    ly_delete.setVisibility(View.VISIBLE);
                    // The default layout slides the close button down from 60 dp above; the second
                    // style fades it in.
                    if (!isShowSecondDownloadStyle) {
                        lyDeleteAnimate(-DensityUtil.dp2px(mActivity, 60), 0);
                    }else {
                        lyDeleteAnimate();
                    }
                    if (progressListener != null) {
                        progressListener.onSaving(progress);
                    }
                }
            }
        });
    }

    //淡入动画
    private void lyDeleteAnimate() {
        // Fades the close button from transparent to opaque over 200 ms.
        ObjectAnimator showObjectAnimator = ObjectAnimator.ofFloat(ly_delete,"alpha",0f,1f);
        showObjectAnimator.setDuration(200);
        showObjectAnimator.start();
    }

    public void dispose() {
    }

    /**
     * 获取轮播的启动状态
     */
    public boolean isToLoad() {
        return isToLoad;
    }

    /**
     * Only sets isHaveShowBackNativeAD; no rotation is started here.
     */
    public void nativeadRunloop() {
        isHaveShowBackNativeAD = true;
    }

    /**
     * 事件接口
     */
    public interface onSaveAdNativeItemListener {
        void onBackClicked();
        void onAdLoaded();
    }
    public void setOnSaveAdNativeItemListener(ViewDownloadAdNativeNew.onSaveAdNativeItemListener onSaveAdNativeItemListener) {
        this.onSaveAdNativeItemListener = onSaveAdNativeItemListener;
    }
    /**
     * Caller-facing progress events: onSaving with the final value at completion, and
     * onBackClicked when the popup is closed after the bar reached 100.
     */
    public interface onSaveprogressCallBack {
        void onSaving(int progress);
        void onBackClicked();
    }

    public void setToLoad(boolean toLoad) {
        isToLoad = toLoad;
    }
}
