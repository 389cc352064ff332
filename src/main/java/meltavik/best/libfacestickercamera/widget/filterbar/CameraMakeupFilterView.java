/*
 * Hosts the camera makeup panel: a title bar of makeup buttons on top and a content area below
 * that holds one editor at a time. Tapping a button builds a fresh editor view and a matching
 * handler wired to beautyViewImp, starts the handler, swaps the editor into the content area and
 * reports the tap to two trackers. Because handlers capture beautyViewImp when they are created,
 * setBeautyViewImp must come before setDefaultFunView or any button tap.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.makeup2.BlushHandler;
import app.makeup2.BrowHandler;
import app.makeup2.CheekHandler;
import app.makeup2.ZalmerexHandler;
import app.makeup2.EyelinerHandler;
import app.makeup2.EyeshadowHandler;
import app.makeup2.LipcolorHandler;
import handler.MakeupChangeListener;
import app.makeup2.MakeupThemeHandler;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.view.AbsCameraBottomBarView;
import meltavik.best.libfacestickercamera.view.BeautyViewListener;
import meltavik.best.libfacestickercamera.view.CameraChangeBlushView;
import meltavik.best.libfacestickercamera.view.CameraChangeBrowView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeContactView;
import meltavik.best.libfacestickercamera.view.CameraChangeZalmeRexView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeLineView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeShadowView;
import meltavik.best.libfacestickercamera.view.CameraChangeLipView;
import meltavik.best.libfacestickercamera.view.CameraChangeThemeView;
import meltavik.best.libfacestickercamera.view.CameraMakeUpTitleBarView;

import app.makeup.util.EventTracker;
import app.makeup.stats.StatsTracker;

import java.util.HashMap;
import java.util.Map;

public class CameraMakeupFilterView extends FrameLayout implements AbsCameraBottomBarView.OnBottomBarListener {

    /**
     * Container for the current editor. showContent empties it before adding, so it holds at most
     * one child.
     */
    private FrameLayout contentLayout;
    private boolean hasInitialized = false;
    /**
     * Passed into every handler at the moment it is created. Changing it later does not affect
     * handlers already built.
     */
    private BeautyViewListener beautyViewImp;
    private CameraMakeUpTitleBarView titleBar;
    private Context context;
    private MakeupChangeListener makeupChangeListener;

    private FilterColorManager colorManager;
    private FilterBeautyManager beautyManager;


    public CameraMakeupFilterView(Context context) {
        super(context);
        initView(context);
    }

    public CameraMakeupFilterView(Context context, int type) {
        super(context);
        initView(context);
    }

    public CameraMakeupFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraMakeupFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the layout into this view, then finds the content area and title bar inside it. It
     * registers itself as the bar's listener, so taps arrive in onItemClick.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_makeup_filter, this, true);



        this.context = context;
        contentLayout = (FrameLayout) findViewById(R.id.ly_makeupcontent);




        titleBar = (CameraMakeUpTitleBarView) findViewById(R.id.camera_makeup_titlebar);
        titleBar.setOnBottomBarListener(this);
        // Marks the first title-bar button. Content only appears once setDefaultFunView or a tap
        // calls a show method.
        titleBar.setSelectedPos(0);
    }

    /**
     * Each show method follows the same order: new view, new handler bound to beautyViewImp,
     * handler set as the view's callback or listener, then start and show. A second tap on the
     * same button builds a new pair and does not reuse the old one.
     */
    private void showBlushView(boolean withAni) {
        CameraChangeBlushView blushView = new CameraChangeBlushView(context);
        BlushHandler blushHandler = new BlushHandler(context, beautyViewImp);
        blushView.setCallback(blushHandler);

        runAnimation(blushHandler, blushView, withAni);
    }

    private void showBrowView(boolean withAni) {
        CameraChangeBrowView browView = new CameraChangeBrowView(context);
        BrowHandler browHandler = new BrowHandler(context, beautyViewImp);
        browView.setListener(browHandler);

        runAnimation(browHandler, browView, withAni);
    }

    private void showEyeContactView(boolean withAni) {
        CameraChangeEyeContactView eyeContactView = new CameraChangeEyeContactView(context);
        // A CheekHandler is the handler used for the eye-colour editor.
        CheekHandler eyeColorHandler = new CheekHandler(context, beautyViewImp);
        eyeContactView.setListener(eyeColorHandler);

        runAnimation(eyeColorHandler, eyeContactView, withAni);
    }

    private void showZalmeRexView(boolean withAni) {
        CameraChangeZalmeRexView zalmeRexView = new CameraChangeZalmeRexView(context);
        ZalmerexHandler zalmerexHandler = new ZalmerexHandler(context, beautyViewImp);
        zalmeRexView.setListener(zalmerexHandler);

        runAnimation(zalmerexHandler, zalmeRexView, withAni);
    }

    private void showEyeLineView(boolean withAni) {
        CameraChangeEyeLineView eyeLineView = new CameraChangeEyeLineView(context);
        EyelinerHandler eyelinerHandler = new EyelinerHandler(context, beautyViewImp);
        eyeLineView.setListener(eyelinerHandler);

        runAnimation(eyelinerHandler, eyeLineView, withAni);
    }

    private void showEyeShadowView(boolean withAni) {
        CameraChangeEyeShadowView eyeShadowView = new CameraChangeEyeShadowView(context);
        EyeshadowHandler eyeshadowHandler = new EyeshadowHandler(context, beautyViewImp);
        eyeShadowView.setListener(eyeshadowHandler);

        runAnimation(eyeshadowHandler, eyeShadowView, withAni);
    }

    /**
     * Because showContent is not called here, tapping the eyelid button leaves the previous editor
     * in the content area.
     */
    private void showEyelidView(boolean withAni) {  //眼皮，无内容
    }

    private void showThemeView(boolean withAni) {
        CameraChangeThemeView themeView = new CameraChangeThemeView(context);
        MakeupThemeHandler callback = new MakeupThemeHandler(context, beautyViewImp);
        themeView.setCallback(callback);
        runAnimation(callback, themeView, withAni);
    }

    private void showLipView(boolean withAni) {
        CameraChangeLipView lipView = new CameraChangeLipView(context);
        LipcolorHandler lipColorHandler = new LipcolorHandler(context, beautyViewImp);
        lipView.setCallback(lipColorHandler);

        runAnimation(lipColorHandler, lipView, withAni);
    }

    public void setMakeupChangeListener(MakeupChangeListener listener) {
        this.makeupChangeListener = listener;
    }

    private void runAnimation(MakeupChangeListener handler, View view, boolean isanim) {
        startAndShow(handler, view, isanim);
    }

    /**
     * Starts the handler before its view is attached to the content area.
     */
    private void startAndShow(MakeupChangeListener handler, View view, boolean andShow) {
        handler.start();
        showContent(view);
    }

    /**
     * Sends the action both as the value of key A_CameraMakeup_Click to StatsTracker and to
     * EventTracker. For example, the lipstick button reports "LipColor".
     */
    private void reportClick(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("A_CameraMakeup_Click", action);
        StatsTracker.track("A_CameraMakeup_Click", params);
        EventTracker.logAction(getContext(), action, false);
    }

    public void setBeautyViewImp(BeautyViewListener beautyViewImp) {
        this.beautyViewImp = beautyViewImp;
    }

    /**
     * Opens the theme editor as the starting panel. It needs beautyViewImp to be set first.
     */
    public void setDefaultFunView() {
        showThemeView(true);
    }

    // 释放管理器引用
    public void release() {
        if (colorManager != null) {
            colorManager = null;
        }
        if (beautyManager != null) {
            beautyManager = null;
        }
    }

    /**
     * Passing null simply leaves the content area empty.
     */
    private void showContent(View view) {
        contentLayout.removeAllViews();
        if (view != null) {
            contentLayout.addView(view);
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        boolean isAni = false;
        int resId = view.getId();
        // The view's own id doubles as the tag key, which lets one map record the first-tap state
        // for each button separately.
        Object tag = view.getTag(resId);
        if (tag == null) {
            view.setTag(resId, false);
            isAni = true;
        }

        // Selects the editor by the tapped button's id. An unknown id changes nothing and reports
        // nothing.
        if (resId == R.id.btn_change_theme) {
            showThemeView(isAni);
            reportClick("Theme");
        } else if (resId == R.id.btn_smear_lipstick) {
            showLipView(isAni);
            reportClick("LipColor");
        } else if (resId == R.id.btn_zalmerex) {
            showZalmeRexView(isAni);
            reportClick("Eyelashes");
        } else if (resId == R.id.btn_eyeline) {
            showEyeLineView(isAni);
            reportClick("Eyeliner");
        } else if (resId == R.id.btn_eyelid) {
            showEyelidView(isAni);
            reportClick("Eyelid");
        } else if (resId == R.id.btn_blush) {
            showBlushView(isAni);
            reportClick("Blush");
        } else if (resId == R.id.btn_eyeshadow) {
            showEyeShadowView(isAni);
            reportClick("EyeShadow");
        } else if (resId == R.id.btn_brow) {
            showBrowView(isAni);
            reportClick("EyeBrows");
        } else if (resId == R.id.btn_eyecontact) {
            showEyeContactView(isAni);
            reportClick("EyeColor");
        }
    }


    public interface BeautyFilterListener {
    }

    private BeautyFilterListener beautyFilterListener;

    public void setOnBeautyFilterEventListener(BeautyFilterListener listener) {
        this.beautyFilterListener = listener;
    }
}
