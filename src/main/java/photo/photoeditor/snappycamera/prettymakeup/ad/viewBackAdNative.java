/*
 * Presents a full-screen popup that holds a native ad container plus a positive button and a back
 * button, shown centered over an anchor view. loadNativeAd checks the ad-free state, sets its
 * flags, then calls initBackNativeAd and nativeadRunloop. show() opens the PopupWindow only when
 * mBackNativeLoaded is true, logging analytics events before it does. Each button dismisses what
 * is showing and forwards the click to the registered onBackAdNativeItemListener.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import adfree.AdFreeState;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;
import photo.photoeditor.snappycamera.prettymakeup.R;

public class viewBackAdNative extends FrameLayout {

    /**
     * The container an ad is rendered into; it is public and also returned by
     * getLy_back_ad_native_container.
     */
    public FrameLayout ly_back_ad_native_container;
    /**
     * ly_root becomes the popup's content, and ly_maincontainer is the anchor passed to
     * showAtLocation, so it must be attached to a window when show() runs.
     */
    private View ly_root, ly_maincontainer;
    private Context mContext;

    private static final String TAG = "xlb";
    private boolean isHaveShowBackNativeAD = false;
    private onBackAdNativeItemListener onBackAdNativeItemListener;
    private PopupWindow backadWindow;
    private Dialog backadDialog;

    /**
     * Callbacks fired by the popup's positive and back buttons.
     */
    public interface onBackAdNativeItemListener {
        void onPositiveClicked();

        void onBackClicked();

        void onAdLoaded();
    }

    public void setOnBackAdNativeItemListener(onBackAdNativeItemListener onBackAdNativeItemListener) {
        this.onBackAdNativeItemListener = onBackAdNativeItemListener;
    }

    public viewBackAdNative(Context context, View ly_maincontainer) {
        super(context);
        this.ly_maincontainer = ly_maincontainer;
        initView(context);
    }


    /**
     * Inflates with attachToRoot false, so this FrameLayout itself stays empty and ly_root is
     * displayed only as the popup's content.
     */
    private void initView(Context context) {
        mContext = context;
        ly_root = LayoutInflater.from(context).inflate(R.layout.view_back_ad_native, this, false);
        ly_back_ad_native_container = (FrameLayout) ly_root.findViewById(R.id.ly_back_ad_native_container);
        View v = ly_root.findViewById(R.id.view_positive);
        v.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Unlike the back button, this keeps the dismissed references; show() dismisses
                // and replaces the window anyway.
                if (null != backadDialog) {
                    backadDialog.dismiss();
                }
                if (null != backadWindow) {
                    backadWindow.dismiss();
                }
                if (onBackAdNativeItemListener != null) {
                    onBackAdNativeItemListener.onPositiveClicked();
                }
            }
        });
        View v2 = ly_root.findViewById(R.id.view_back);
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window reference is cleared after dismissing, so a later show() builds a
                // fresh PopupWindow.
                if (backadWindow != null) {
                    backadWindow.dismiss();
                    backadWindow = null;
                }
                if (onBackAdNativeItemListener != null) {
                    onBackAdNativeItemListener.onBackClicked();
                }

            }
        });
    }

    private boolean isShowALLAd, isShowFbAd;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Returns early when ad-free and optionalFlag is off. The config read and the ad setup run in
     * separate try blocks, so a failure in one does not skip the other.
     */
    public void loadNativeAd() {
        if (Boolean.TRUE.equals(AdFreeState.freeState.getValue())
                && !PrettyMakeupApplication.optionalFlag) {
            return;
        }
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            isShowALLAd = SysConfig.isADshow(100, mFirebaseRemoteConfig.m("new_prettymakeup_backsave_all_rate"));
            isShowALLAd = true;
            isShowFbAd = false;

        } catch (Exception e) {
        }
        try {
            initBackNativeAd();

            nativeadRunloop();
        } catch (Throwable e) {

        }
    }

    /**
     * Gates show(): while this is false, show() only dismisses any popup that is already open.
     */
    boolean mBackNativeLoaded = false;

    public boolean ismBackNativeLoaded() {
        return mBackNativeLoaded;
    }

    /**
     * Dismisses any earlier window and dialog first, so at most one popup is on screen. It then
     * logs a generic show event and a network-specific event chosen by isShowFbAd.
     */
    public void show() {
        try {
            if (backadWindow != null) {
                backadWindow.dismiss();
                backadWindow = null;
            }
            if (null != backadDialog) {
                backadDialog.dismiss();
            }
            if (mBackNativeLoaded) {
                FirebaseAnalytics.getInstance(mContext).logEvent(AdMobInterstitial.EVENT_AD_SHOW, null);
                if (isShowFbAd) {
                    FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_BackSave_Na_Show_FB", null);
                } else {
                    FirebaseAnalytics.getInstance(mContext).logEvent("A_Main_BackSave_Na_Show_Admob", null);
                }
                backadWindow = new PopupWindow(this);
                // -1 is MATCH_PARENT, so the popup covers the whole window over a translucent
                // black background (alpha 0x88).
                backadWindow.setWidth(-1);
                backadWindow.setHeight(-1);
                backadWindow.setContentView(ly_root);
                backadWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
                backadWindow.setOutsideTouchable(false);
                // Focusable with outside touches disabled, so the popup takes key input and closes
                // only through its buttons.
                backadWindow.setFocusable(true);
                backadWindow.showAtLocation(ly_maincontainer, Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
        }
    }


    public void nativeadRunloop() {
        isHaveShowBackNativeAD = true;
    }


    public void dispose() {
    }

    public FrameLayout getLy_back_ad_native_container() {
        return ly_back_ad_native_container;
    }

    public void initBackNativeAd() {
    }
}
