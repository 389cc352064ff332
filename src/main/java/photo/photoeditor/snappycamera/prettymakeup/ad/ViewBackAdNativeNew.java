/*
 * A full-screen popup shown when leaving a screen, with OK and cancel buttons around a native ad
 * slot. The expected order is to construct it with the Activity and an anchor view, then call
 * loadNativeAd, then call show. loadNativeAd checks the ad-free state and starts loading the
 * "backsave_native" ad. show opens the popup only once that load has succeeded. The buttons
 * dismiss the popup and pass the choice to onBackAdNativeItemListener.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ads2.AdManager;
import app.makeup.unlock.AdFreeState;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;
import photo.photoeditor.snappycamera.prettymakeup.R;

/**
 * 返回时弹出的原生广告窗口
 */
public class ViewBackAdNativeNew extends FrameLayout {
    private static final String TAG = "xlb";
    public FrameLayout ly_back_ad_native_container;
    private Activity mActivity;

    private boolean isShowALLAd = false;
    private boolean isShowFbAd;

    private View ly_root;
    private boolean isHaveShowBackNativeAD = false;
    boolean mBackNativeLoaded = false;
    private Dialog backadDialog;
    private PopupWindow backadWindow;

    private View ly_maincontainer;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public interface onBackAdNativeItemListener
    {
        void onBackClicked();  //点击了退出

        void onPositiveClicked();

        void onAdLoaded();
    }

    private onBackAdNativeItemListener onBackAdNativeItemListener;

    public void setOnBackAdNativeItemListener(onBackAdNativeItemListener onBackAdNativeItemListener) {
        this.onBackAdNativeItemListener = onBackAdNativeItemListener;
    }


    /**
     * view is only used as the anchor for showAtLocation, so it must be attached to a window when
     * show runs.
     */
    public ViewBackAdNativeNew(Activity activity, View view) {
        super(activity);
        this.ly_maincontainer=view;
        initView(activity);
    }

    private void initView(Activity activity) {
        this.mActivity = activity;
        // Inflated with attachToRoot false, so ly_root is not added to this FrameLayout; show
        // later makes it the popup's content.
        ly_root = LayoutInflater.from(activity).inflate(R.layout.layout_back_ad_container_3, this, false);
        ly_back_ad_native_container = ly_root.findViewById(R.id.ly_back_ad_native_container);

        // 确定按钮
        ly_root.findViewById(R.id.btn_ad_dialog_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backadDialog != null) {
                    backadDialog.dismiss();
                }
                if (backadWindow != null) {
                    backadWindow.dismiss();
                }
                if (onBackAdNativeItemListener != null)
                    onBackAdNativeItemListener.onPositiveClicked();
            }
        });

        // 退出按钮   即取消按钮
        ly_root.findViewById(R.id.btn_ad_dialog_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the reference as well, so show builds a fresh window next time; OK
                // dismisses without clearing it.
                if (backadWindow != null) {
                    backadWindow.dismiss();
                    backadWindow = null;
                }

                if (onBackAdNativeItemListener != null)
                    onBackAdNativeItemListener.onBackClicked();
            }
        });

    }

    private void showNativeAd() {
        // Clearing first keeps repeated shows from stacking ad views in the container.
        ly_back_ad_native_container.removeAllViews();
        AdManager  adManager = AdManager.getInstance(mActivity, "backsave_native");
        // isShowALLAd is set by loadNativeAd, as in the download popup.
        if (isShowALLAd||PrettyMakeupApplication.optionalFlag) {
            // The ad is drawn into ly_back_ad_native_container with the
            // ad_native_layout_backdialog layout; every callback is empty, so a failed show just
            // leaves the container blank.
            adManager.show5(mActivity, ly_back_ad_native_container, 1000L, R.layout.ad_native_layout_backdialog,  new AdManager.NativeAdCallback() {
                @Override
                public void showSucc() {
                }

                public void onAdColse() {
                }

                public void onAdClick() {
                }

                @Override
                public void reloadAd() {
                }

                @Override
                public void showFail(int i) {
                }
            });
        }
    }

    public void initBackNativeAd() {
        // Uses the same "backsave_native" key as showNativeAd, pairing this load with that show.
        AdManager adManager = AdManager.getInstance(PrettyMakeupApplication.getAppContext(), "backsave_native");
        adManager.loadAd(mActivity, new AdManager.LoadCallback() {
            @Override
            public void loadSucc() {
                // Only loadSucc marks the ad ready; a failure leaves show doing nothing.
                mBackNativeLoaded = true;
            }

            @Override
            public void AdNowLoading() {
            }


            @Override
            public void loadFail(int errorCode) {
            }

            @Override
            public void HaveValidAd() {
            }
        });
    }

    public void loadNativeAd() {
        /**
         * 已开通去广告时不加载
         */
        Boolean hasADFreeFlag = AdFreeState.adFree.getValue();
        // A null ad-free value counts as not ad-free, and optionalFlag overrides an active ad-free
        // state so the ad loads anyway.
        if(Boolean.TRUE.equals(hasADFreeFlag) && !PrettyMakeupApplication.optionalFlag){
            return;
        }

        isShowALLAd = true;
        initBackNativeAd();
        nativeadRunloop();
    }


    public void show() {
        // Any exception while building or showing the window is swallowed, so a failed show is
        // silent.
        try {
            // An earlier window is dismissed first so two popups never stack.
            if (backadWindow != null) {
                backadWindow.dismiss();
                backadWindow = null;
            }

            if (backadDialog != null)
                backadDialog.dismiss();
            // 显示原生广告
            if (mBackNativeLoaded) {
                // Nothing is shown unless the load succeeded; in that case only the old window has
                // been closed.
                backadWindow = new PopupWindow(ViewBackAdNativeNew.this);
                backadWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                backadWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                backadWindow.setContentView(ly_root);
                backadWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
                backadWindow.setOutsideTouchable(false);
                // Focusable so the popup receives key input, while touches outside it are not
                // delivered to it.
                backadWindow.setFocusable(true);
                // With MATCH_PARENT width and height the popup covers the anchor's window,
                // centered on it.
                backadWindow.showAtLocation(ly_maincontainer, Gravity.CENTER, 0, 0);
                showNativeAd();

                ly_back_ad_native_container.setVisibility(VISIBLE);

            }
        } catch (Exception e) {
        }
    }

    public FrameLayout getLy_back_ad_native_container() {
        return ly_back_ad_native_container;
    }

    public void nativeadRunloop() {

        isHaveShowBackNativeAD = true;

    }

    public void dispose() {


    }


    /**
     * Lets callers check readiness before show, which otherwise does nothing.
     */
    public boolean ismBackNativeLoaded() {
        return mBackNativeLoaded;
    }



}
