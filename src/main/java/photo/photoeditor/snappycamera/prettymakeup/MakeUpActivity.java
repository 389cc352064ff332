/*
 * Runs the photo makeup editor. It loads a source picture into shared static bitmaps, finds faces
 * or lets the user place three points by hand, then builds face, acne and hair masks before any
 * effect can run. When both the face and acne masks are ready, an automatic beauty pass runs and
 * the theme tab opens. Each bottom-bar tab then builds a task, an option view and a stored status,
 * often after pre-rendering the fair bitmap through a pooled filter, and the GPU renderer's output
 * is shown in the sticker view. Saving writes a PNG and opens the share screen, with native or
 * interstitial ads chosen from remote config around saving, downloading and leaving.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.b;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.utils.CameraBitmapUtil;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.RenderStatus;
import com.obvivex.libbeautycommon.detector.FaceDetector;
import com.obvivex.libbeautycommon.detector.FaceInfoCache;
import com.obvivex.libbeautycommon.detector.FaceInfoManager;
import com.obvivex.libbeautycommon.detector.SgFaceInfo;
import com.obvivex.libbeautycommon.filter.FilterHolder;
import com.obvivex.libbeautycommon.listener.OnFaceRegionListener;
import com.obvivex.libbeautycommon.listener.restore.ProgressRestorer;
import com.obvivex.libbeautycommon.listener.restore.SelectedPosRestorer;
import com.obvivex.libbeautycommon.render.FilterRender;
import com.obvivex.libbeautycommon.render.gpu.GPURenderer;
import com.obvivex.libbeautycommon.res.bean.ResBean;
import com.obvivex.libbeautycommon.sticker.BeautySticker;
import com.obvivex.libbeautycommon.task.MakeupTask;
import com.obvivex.libbeautycommon.task.SmearTask;
import com.obvivex.libbeautycommon.utils.BitmapLoadUtil;
import com.obvivex.libbeautycommon.utils.BitmapSaveUtil;
import com.obvivex.libbeautycommon.utils.FaceRegionUtil;
import com.obvivex.libbeautycommon.utils.SaveHelper;
import com.obvivex.libbeautycommon.view.AbsBottomBarView;
import com.obvivex.libbeautycommon.view.BeautyEditListener;
import com.obvivex.libbeautycommon.view.BeautyPointView;
import com.obvivex.libbeautycommon.view.BeautyStickerView;
import com.obvivex.libbeautycommon.view.OneKeyFairLoadingView;
import com.obvivex.libmakeup.adapter.ResDownloadAdapter;
import com.obvivex.libmakeup.adapter.WigStoreAdapter;
import com.obvivex.libmakeup.data.BrowOriData;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.filter.BlushFilter;
import com.obvivex.libmakeup.filter.BrowFilter;
import com.obvivex.libmakeup.filter.DeGlossFilter;
import com.obvivex.libmakeup.filter.EyeContactFilter;
import com.obvivex.libmakeup.filter.ZalmeRexFilter;
import com.obvivex.libmakeup.filter.EyeLidFilter;
import com.obvivex.libmakeup.filter.EyeLineFilter;
import com.obvivex.libmakeup.filter.EyeShadowFilter;
import com.obvivex.libmakeup.filter.FilterFactory;
import com.obvivex.libmakeup.filter.FoundationFilter;
import com.obvivex.libmakeup.filter.HairColorFilter;
import com.obvivex.libmakeup.filter.LipStickFilter;
import com.obvivex.libmakeup.filter.NoseShadowFilter;
import com.obvivex.libmakeup.filter.RemovePouchFilter;
import com.obvivex.libmakeup.filter.StereoFaceFilter;
import com.obvivex.libmakeup.filter.WhiteToothFilter;
import com.obvivex.libmakeup.manager.MakeupStickerManager;
import com.obvivex.libmakeup.res.EarringRes;
import com.obvivex.libmakeup.res.EyewearRes;
import com.obvivex.libmakeup.res.HatRes;
import com.obvivex.libmakeup.res.NecklaceRes;
import com.obvivex.libmakeup.task.BlushTask;
import com.obvivex.libmakeup.task.BrowTask;
import com.obvivex.libmakeup.task.DeGlossTask;
import com.obvivex.libmakeup.task.EarringTask;
import com.obvivex.libmakeup.task.EyeContactTask;
import com.obvivex.libmakeup.task.ZalmeRexTask;
import com.obvivex.libmakeup.task.EyeLidTask;
import com.obvivex.libmakeup.task.EyeLineTask;
import com.obvivex.libmakeup.task.EyeShadowTask;
import com.obvivex.libmakeup.task.EyewearTask;
import com.obvivex.libmakeup.task.FoundationTask;
import com.obvivex.libmakeup.task.HairColorTask;
import com.obvivex.libmakeup.task.HatTask;
import com.obvivex.libmakeup.task.LipStickTask;
import com.obvivex.libmakeup.task.NecklaceTask;
import com.obvivex.libmakeup.task.NoseShadowTask;
import com.obvivex.libmakeup.task.OneKeyFairTask;
import com.obvivex.libmakeup.task.RemovePouchTask;
import com.obvivex.libmakeup.task.StereoFaceTask;
import com.obvivex.libmakeup.task.ThemeTask;
import com.obvivex.libmakeup.task.TrimPointTask;
import com.obvivex.libmakeup.task.WhiteToothTask;
import com.obvivex.libmakeup.task.WigTask;
import com.obvivex.libmakeup.util.FirstShowUtil;
import com.obvivex.libmakeup.util.SkinColorUtil;
import com.obvivex.libmakeup.util.StatisticUtil;
import com.obvivex.libmakeup.view.ChangeBlushView;
import com.obvivex.libmakeup.view.ChangeBrowView;
import com.obvivex.libmakeup.view.ChangeEyeContactView;
import com.obvivex.libmakeup.view.ChangeZalmeRexView;
import com.obvivex.libmakeup.view.ChangeEyeLidView;
import com.obvivex.libmakeup.view.ChangeEyeLineView;
import com.obvivex.libmakeup.view.ChangeEyeShadowView;
import com.obvivex.libmakeup.view.ChangeHairColorView;
import com.obvivex.libmakeup.view.ChangeProgressView;
import com.obvivex.libmakeup.view.ChangeThemeView;
import com.obvivex.libmakeup.view.ChangeWigView;
import com.obvivex.libmakeup.view.MakeUpBottomBarView;
import com.obvivex.libmakeup.view.MessageHintView;
import com.obvivex.libmakeup.view.MultiplyFaceChoseView;
import com.obvivex.libmakeup.view.OneKeyFairView;
import com.obvivex.libmakeup.view.SelectStickerView;
import com.obvivex.libmakeup.view.SmearFoundationView;
import com.obvivex.libmakeup.view.SmearLipstickView;
import com.obvivex.libmakeup.view.StereoFaceView;
import com.obvivex.libmakeup.view.TrimPointView;
import com.obvivex.libmakeup.view.TrimSmearView;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.util.ScreenUtil;

import photo.photoeditor.snappycamera.prettymakeup.ad.AdMobInterstitial;
import photo.photoeditor.snappycamera.prettymakeup.ad.FirebaseUtil;
import photo.photoeditor.snappycamera.prettymakeup.ad.SysConfig;
import photo.photoeditor.snappycamera.prettymakeup.ad.VideoADUnclockUtil;
import photo.photoeditor.snappycamera.prettymakeup.ad.viewBackAdNative;
import photo.photoeditor.snappycamera.prettymakeup.ad.viewDownloadAdNative;
import photo.photoeditor.snappycamera.prettymakeup.ad.viewSaveAdNative;
import photo.photoeditor.snappycamera.prettymakeup.dialog.NewUserPrivilegeDialog;
import photo.photoeditor.snappycamera.prettymakeup.purchase.PurchaseAgent40;
import photo.photoeditor.snappycamera.prettymakeup.view.IconImageView;
import photo.photoeditor.snappycamera.prettymakeup.view.LoadingView;
import photo.photoeditor.snappycamera.prettymakeup.view.TouchPointView;

/**
 * The activity is the single listener for the bottom bar, its own buttons, the edit callbacks of
 * every task and option view, the GPU renderer and the three draggable touch points. Every task is
 * built with the activity passed twice, so all rendering requests come back through setFilter and
 * setSrcBitmap here.
 */
public class MakeUpActivity extends b implements AbsBottomBarView.OnBottomBarListener,
        View.OnClickListener, BeautyEditListener,
        GPURenderer.OnRenderListener, TouchPointView.TouchPointViewTouchEvent {
    /**
     * Set at the end of onCreate and cleared in releaseResources, so it is null before setup
     * finishes and after the screen is left through the navigation helpers.
     */
    public static MakeUpActivity instance;
    /**
     * True from the moment detectFaces posts the loading dialog until dismissLoading actually
     * dismisses a dialog; it stays true if the dialog could not be dismissed because the activity
     * was finishing or destroyed.
     */
    public static boolean loadingActive;
    /**
     * Created in onCreate after face detection has started, so showPurchaseView depends on
     * onCreate having run to its end.
     */
    private PurchaseAgent40 purchaseAgent;
    // Normalized template face landmarks as (x, y) pairs, fitted onto manually placed points
    private double[] faceTemplatePoints = {0.23342222, 0.4607561, 0.23533243, 0.49506515, 0.23867089, 0.5298265, 0.24375387, 0.5647687,
            0.25089762, 0.5996201, 0.2604184, 0.6341092, 0.27263245, 0.66796446, 0.28671005, 0.7014441, 0.30341858,
            0.7335709, 0.3225302, 0.7644074, 0.3438171, 0.7940162, 0.36705154, 0.8224596, 0.393013, 0.84848905,
            0.42067054, 0.8736735, 0.45198002, 0.8950933, 0.48889726, 0.9098289, 0.533378, 0.91496086, 0.58396935,
            0.9120825, 0.6246411, 0.89765036, 0.6581445, 0.8753845, 0.6872302, 0.8490049, 0.71464956, 0.8222316,
            0.7389452, 0.7932287, 0.7606364, 0.76274425, 0.7796393, 0.7308832, 0.7958702, 0.69775045, 0.8092451,
            0.6634509, 0.8206247, 0.6285564, 0.82969105, 0.59331363, 0.83620745, 0.55773115, 0.8399369, 0.52181697,
            0.8406425, 0.48557964, 0.8380874, 0.44902736, 0.24889922, 0.4349572, 0.28117788, 0.39003178, 0.3373594,
            0.37327802, 0.39922315, 0.38170695, 0.44835487, 0.40453807, 0.56596726, 0.40614474, 0.61687475, 0.38143176,
            0.68331176, 0.3710702, 0.74747413, 0.383205, 0.79239285, 0.42431062, 0.514308, 0.48205173, 0.5123468,
            0.5323924, 0.51038563, 0.5827331, 0.50842446, 0.63307375, 0.4655666, 0.6654253, 0.48926872, 0.6701868,
            0.51671153, 0.67517674, 0.5474022, 0.66883445, 0.57564056, 0.6632277, 0.30998555, 0.48806265, 0.33564946,
            0.47144377, 0.40990674, 0.47587028, 0.43907845, 0.49967825, 0.40528187, 0.5060044, 0.3351067, 0.5030355,
            0.594076, 0.49809715, 0.62049776, 0.47376052, 0.69241166, 0.46695065, 0.72031295, 0.48352438, 0.69451034,
            0.49640206, 0.6268042, 0.501925, 0.291828, 0.41847742, 0.33920813, 0.4113915, 0.39104995, 0.41566363,
            0.44181633, 0.4317034, 0.5753068, 0.43384287, 0.6285492, 0.4160544, 0.6852739, 0.40917754, 0.7399979,
            0.41312578, 0.3717763, 0.46609545, 0.36876586, 0.50975794, 0.37706247, 0.48518744, 0.65618604, 0.46225935,
            0.66195476, 0.5033407, 0.65548956, 0.47876254, 0.4728322, 0.5010046, 0.5624134, 0.49678126, 0.46047354,
            0.6068926, 0.58032304, 0.6027483, 0.4456051, 0.651369, 0.60142654, 0.6471429, 0.43267265, 0.76623905,
            0.45928165, 0.743854, 0.4950211, 0.72932106, 0.52041537, 0.7346047, 0.54576916, 0.7284504, 0.5888147,
            0.74228144, 0.62629235, 0.7634558, 0.6025401, 0.7905272, 0.56940114, 0.81131345, 0.52474934, 0.8196992,
            0.48262104, 0.8126008, 0.4527815, 0.7927448, 0.44611773, 0.7663567, 0.4764878, 0.76047635, 0.52189,
            0.7604621, 0.57298213, 0.7595972, 0.61069447, 0.76399094, 0.57437724, 0.76915514, 0.5227232, 0.77358466,
            0.47642165, 0.7703929, 0.37706247, 0.48518744, 0.65548956, 0.47876254};

    /**
     * Taken from the shared unlock helper in onCreate and forwarded the pause, resume and destroy
     * lifecycle calls.
     */
    private VideoADUnclockUtil videoUnlockUtil;
    /**
     * Inflated panel for placing face points by hand; it swallows every touch so the image below
     * cannot be moved while points are placed, and is shown only from the error dialog's manual
     * option.
     */
    private ViewGroup editPanel;
    /**
     * Holder of the magnifier, added into editPanel and shown only between onTouchDown and
     * onTouchUp of a touch point.
     */
    private ViewGroup magnifierLayout;
    /**
     * Draws the picture through the sticker view's image matrix, centred on the current drag
     * position.
     */
    private IconImageView magnifierIcon;
    /**
     * The group that holds the manual-placement buttons; hidden at start, shown by the error
     * dialog and hidden again on confirm.
     */
    private View bottomPanel;
    private View overlayView;
    private ImageView compareButton;
    /**
     * The manually dragged points; the centre of each view is mapped back into bitmap pixels when
     * the user confirms.
     */
    private TouchPointView touchPoint1, touchPoint2, touchPoint3;
    /**
     * Shows the current result bitmap, holds stickers and smear or point edit modes, and supplies
     * the image matrix used for touch mapping.
     */
    private BeautyStickerView stickerView;
    /**
     * Built in initViews from the source bitmap and a mutable copy; it reports start and end of
     * each render through onRenderStart and onRenderFinish.
     */
    private GPURenderer renderer;
    private MakeUpBottomBarView bottomBar;
    /**
     * Shown or made invisible by setPanelVisible; it is hidden while manual placement or a trim
     * mode is active.
     */
    private View toolOverlay;
    /**
     * Made invisible whenever showSubView shows a trim view and made visible again when
     * showSubView gets null.
     */
    private View controlPanel;
    /**
     * Package visible and reused: showExitDialog dismisses it if it is already showing instead of
     * opening a second one.
     */
    Dialog exitDialog;
    /**
     * Holds at most one option view because setOptionView clears it first; back handling, purchase
     * and sticker callbacks inspect child 0 to reach the current editor.
     */
    private ViewGroup optionContainer;
    /**
     * Holds the trim view during fine-tuning; it is emptied on every showSubView call.
     */
    private ViewGroup subOptionContainer;
    /**
     * Its click listener is replaced each time a tab installs a fine-tune handler, so it always
     * acts on the most recently opened tab that set one.
     */
    private View finetuneButton;
    /**
     * Visible only on the first launch of the makeup screen; its visibility later drives the
     * bottom bar scroll hint and is cleared when the wig editor opens.
     */
    private View tipView;
    /**
     * Landmarks of the face being edited; every editor refills it from the parcel cached by
     * FaceInfoCache when it is null or empty, and the trim and purchase paths also refill it when
     * its array length is not 212.
     */
    private FacePoints facePoints;

    /**
     * Created lazily by showLoading and set back to null after a real dismiss, so the next
     * showLoading builds a fresh dialog.
     */
    private Dialog loadingDialog;
    /**
     * Host for the face chooser, hint views and ads; its view id is the one saveImage disables and
     * the save callbacks re-enable.
     */
    private FrameLayout contentLayout;
    private viewBackAdNative backAd;
    private viewSaveAdNative saveAd;
    /**
     * Native ad created only when the wig store opens and the native hairstyle path is chosen.
     */
    private viewDownloadAdNative hairDownloadAd;
    private viewDownloadAdNative downloadAd;
    private AdMobInterstitial hairInterstitialAd;
    private AdMobInterstitial downloadInterstitialAd;
    private AdMobInterstitial backInterstitialAd;
    /**
     * Reset to false when a save starts and set true in onSaved; leaving the screen records the
     * exit statistics only while it is false.
     */
    private boolean isImageSaved = false;
    /**
     * Together with savedPath and savedWidth, kept from the last successful save so
     * shareSavedImage can open the share screen later from the save ad.
     */
    private Uri savedUri;
    private String savedPath;
    /**
     * Read from the launching intent; together with isCameraFallback it decides whether leaving
     * goes to the camera or to the photo selector.
     */
    private boolean isFromCameraPreview = false;
    /**
     * Set when the camera path had no in-memory bitmap and had to read the stored camera image;
     * leaving then always goes to the photo selector.
     */
    private boolean isCameraFallback;
    private int savedWidth = 0;
    private Dialog saveDialog;
    /**
     * Cleared at the start of every save; onSaved opens the share screen only while it is false.
     */
    private boolean saveInterrupted;
    /**
     * Chosen per save: true when the save native ad is shown, so progress goes to that ad and
     * sharing waits for the ad's back click.
     */
    private boolean isSaveWithAd = false;

    /**
     * Starts detection on the shared source bitmap and, separately, posts the loading dialog so it
     * is shown after the current message finishes; the listener then picks the face, stores its
     * points and starts mask preparation.
     */
    private void detectFaces() {
        new FaceDetector().detect(getApplicationContext(), BmpData.sSrcBmp, new FaceDetector.OnDetectListener() {
            @Override
            public void onDetected(SgFaceInfo[] sgFaceInfoArr) {
                // A null or empty result means no face, which leads to the error dialog offering
                // manual placement.
                if (sgFaceInfoArr != null && sgFaceInfoArr.length > 0) {
                    final FaceInfoManager manager = FaceInfoManager.getInstance();
                    // Every detected face is handed to the manager first, so the chooser and
                    // getCurrentFace work on the same set.
                    manager.setFaces(sgFaceInfoArr);
                    if (sgFaceInfoArr.length > 1) {
                        // Several faces found: let the user pick one
                        dismissLoading();
                        // This view stays visible only while the chooser is on screen and is
                        // hidden again once a face is picked.
                        findViewById(2131231744).setVisibility(View.VISIBLE);
                        // The chooser gets the sticker view's image info so it can lay the faces
                        // over the displayed picture; it fades in over 300 ms.
                        final MultiplyFaceChoseView faceView = new MultiplyFaceChoseView(MakeUpActivity.this,
                                stickerView.getImageInfo());
                        contentLayout.addView(faceView);
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(faceView, "alpha", new float[]{0.0F, 1.0F});
                        alpha.setDuration(300L);
                        alpha.start();
                        faceView.setChooseFaceListener(new MultiplyFaceChoseView.ChooseFaceListener() {
                            @Override
                            public void onChooseFace(SgFaceInfo sgFaceInfo) {
                                // Loading is shown again because the mask task started by
                                // prepareFaceRegions runs before editing can begin.
                                showLoading();
                                manager.setCurrentFace(sgFaceInfo);
                                SgFaceInfo sgFaceInfo2 = manager.getCurrentFace();
                                if (sgFaceInfo2 != null) {
                                    // The chosen face is cached so every later fallback that reads
                                    // FaceInfoCache restores this same face.
                                    FaceInfoCache.saveFaceInfo(MakeUpActivity.this, sgFaceInfo2);
                                    facePoints = sgFaceInfo2.facePoints;
                                }
                                prepareFaceRegions();
                                // The chooser is removed only after mask preparation has been
                                // started.
                                contentLayout.removeView(faceView);
                                findViewById(2131231744).setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // With exactly one face there is no choice, so the manager's current face
                        // is used as is and cached the same way.
                        SgFaceInfo sgFaceInfo3 = manager.getCurrentFace();
                        if (sgFaceInfo3 != null) {
                            FaceInfoCache.saveFaceInfo(MakeUpActivity.this, sgFaceInfo3);
                            facePoints = sgFaceInfo3.facePoints;
                        }
                        prepareFaceRegions();
                    }
                    return;
                }
                showErrorDialog();
            }
        });
        // The Handler is created on the thread running onCreate, so showing the dialog is deferred
        // to a later message on that thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadingActive = true;
                showLoading();
            }
        });
    }

    /**
     * Builds the non-cancelable loading dialog once and shows it only when it is not already
     * showing and the activity is not finishing.
     */
    @Override
    public void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new Dialog(this, 2131689651);
            this.loadingDialog.setContentView(new LoadingView(this));
            this.loadingDialog.setCancelable(false);
        }
        if (!this.loadingDialog.isShowing() && !isFinishing()) {
            this.loadingDialog.show();
        }
    }

    /**
     * Keeps the magnifier centred on the dragged touch point while the finger moves.
     */
    @Override
    public void onTouchMove(float f, float f2) {
        this.magnifierIcon.setCenter(f, f2);
    }

    /**
     * Replaces the renderer's input; editors call this so later filters work on the bitmap chosen
     * here.
     */
    @Override
    public void setSrcBitmap(Bitmap bitmap) {
        this.renderer.setSrcBitmap(bitmap);
    }

    /**
     * Resets shared editing state before opening a tab: the bar is blocked until setOptionView
     * re-enables it, fine-tune is hidden, sticker touch is off and the sticker manager is reset.
     */
    @Override
    public void onBottomBarItemClick(View view, int n) {
        this.bottomBar.setBottomBarClickEnabled(false);
        this.setFinetuneButtonVisible(false);
        this.invalidateStickerView();
        MakeupStickerManager.getInstance(this).reset();
        this.stickerView.setCanTouchSticker(false);
        int id = view.getId();
        // The flag passed to each editor is true only on the first click of that item, and
        // applyFilterStatus restores saved choices only when it is true. Example: the first
        // foundation click passes true and restores the stored status; a second click passes false
        // and restores nothing.
        boolean firstClick = false;
        // The tag marks whether this item has been opened before
        if (view.getTag(id) == null) {
            // The tag is stored under the view's own id as key, so each bottom-bar item keeps its
            // own first-click mark for the life of the view.
            view.setTag(id, Boolean.valueOf(false));
            firstClick = true;
        }
        // Each known id logs its event name and opens one editor; an id matching none of them logs
        // nothing and opens nothing.
        if (id == 2131230901) {
            logEvent("magic");
            this.showOneKeyFair();
        } else if (id == 2131230859) {
            logEvent("theme");
            this.showThemeEditor(firstClick);
        } else if (id == 2131230919) {
            logEvent("foundation");
            this.showFoundationEditor(firstClick);
        } else if (id == 2131230882) {
            // Hair colour needs the hair mask from prepareFaceRegions; without it the bar is
            // re-enabled at once so another item can be chosen.
            if (BmpData.sHairRegionBmp != null) {
                logEvent("hair_color");
                this.showHairColorEditor(firstClick);
            } else {
                this.bottomBar.setBottomBarClickEnabled(true);
            }
        } else if (id == 2131230921) {
            logEvent("contour");
            this.showStereoFaceEditor(firstClick);
        } else if (id == 2131230920) {
            logEvent("lipcolor");
            this.showLipstickEditor(firstClick);
        } else if (id == 2131230869) {
            logEvent("eyelashes");
            this.showZalmerexEditor(firstClick);
        } else if (id == 2131230871) {
            logEvent("eyeliner");
            this.showEyelineEditor(firstClick);
        } else if (id == 2131230870) {
            logEvent("doubleeyelid");
            this.showEyelidEditor(firstClick);
        } else if (id == 2131230851) {
            logEvent("blush");
            this.showBlushEditor(firstClick);
        } else if (id == 2131230900) {
            logEvent("noseenhance");
            this.showNoseShadowEditor(firstClick);
        } else if (id == 2131230872) {
            logEvent("eyeshadow");
            this.showEyeshadowEditor(firstClick);
        } else if (id == 2131230860) {
            logEvent("hairstyle");
            this.showHairstyleEditor(firstClick);
        } else if (id == 2131230854) {
            logEvent("eyebrows");
            this.showBrowEditor(firstClick);
        } else if (id == 2131230868) {
            logEvent("eyecolor");
            this.showEyeContactEditor(firstClick);
        } else if (id == 2131230939) {
            logEvent("teeth");
            this.showTeethEditor(firstClick);
        } else if (id == 2131230906) {
            logEvent("eyebag");
            this.showPouchRemoval(firstClick);
        } else if (id == 2131230865) {
            logEvent("oilfree");
            this.showDeGlossEditor(firstClick);
        } else if (id == 2131230873) {
            logEvent("eyewear");
            this.showEyewearEditor(firstClick);
        } else if (id == 2131230883) {
            logEvent("hat");
            this.showHatEditor(firstClick);
        } else if (id == 2131230894) {
            logEvent("necklace");
            this.showNecklaceEditor(firstClick);
        } else if (id == 2131230866) {
            logEvent("earring");
            this.showEarringEditor(firstClick);
        }
    }

    /**
     * Shows the purchase screen for a resource, first making sure facePoints has exactly 212
     * values by reloading the cached face otherwise; both listeners are set after showPurchase is
     * called.
     */
    @Override
    public void showPurchaseView(ViewGroup viewGroup, ResBean resBean) {
        if (this.isFinishing()) {
            return;
        }
        FacePoints facePoints = this.facePoints;
        if (facePoints == null || facePoints.getPoints().length != 212) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            this.facePoints = sgFaceInfo.facePoints;
        }
        this.purchaseAgent.showPurchase(this, this.facePoints, resBean, viewGroup);
        this.purchaseAgent.setOnPurchaseListener(new PurchaseAgent40.OnPurchaseListener() {
            @Override
            public void onPurchased(boolean success) {
                // After a successful purchase or unlock only an open wig editor refreshes its lock
                // icons; other option views are left as they are.
                if (success) {
                    View childAt = optionContainer.getChildAt(0);
                    if (childAt instanceof ChangeWigView) {
                        ((ChangeWigView) childAt).refreshLockState();
                    }
                }
            }
        });
        this.purchaseAgent.setOnUnlockListener(new PurchaseAgent40.OnUnlockListener() {
            @Override
            public void onUnlocked(boolean success) {
                if (success) {
                    View childAt = optionContainer.getChildAt(0);
                    if (childAt instanceof ChangeWigView) {
                        ((ChangeWigView) childAt).refreshLockState();
                    }
                }
            }
        });
    }

    /**
     * Every selected sticker is added to the sticker view; only when the flag is set is the
     * current sticker or wig option view told so it can update itself.
     */
    @Override
    public void onStickerSelected(BeautySticker sticker, boolean z) {
        this.stickerView.addSticker(sticker);
        if (z) {
            View childAt = optionContainer.getChildAt(0);
            if (childAt instanceof SelectStickerView) {
                ((SelectStickerView) childAt).onStickerAdded();
            } else if (childAt instanceof ChangeWigView) {
                ((ChangeWigView) childAt).onStickerAdded();
            }
        }
    }

    /**
     * Handles the back and save buttons; the save button disables itself to block repeated saves
     * and onResume enables it again.
     */
    @Override
    public void onClick(View paramView) {
        int i = paramView.getId();
        if (i == 2131230849) {
            handleBack();
        } else if (i == 2131230914) {
            findViewById(2131230914).setEnabled(false);
            saveImage();
        }
    }

    /**
     * Sets up the screen in a fixed order: layout, analytics, choice of source bitmap, shared
     * bitmap sizes, view setup, face detection, ads and purchase, and only then publishes the
     * static instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361827);
        logMakeupEvent("oncreate");
        // Analytics failures are caught and printed so they cannot stop the screen from opening.
        try {
            FirebaseAnalytics.getInstance(this).logEvent("Enter_MakeupMain", null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (getIntent() == null) {
            finish();
        }
        Bitmap src;
        // Both launch paths prefer the in-memory camera bitmap; the camera path then falls back to
        // the stored camera image and marks the fallback, while the gallery path loads the
        // intent's data URI.
        this.isFromCameraPreview = getIntent().getBooleanExtra("isFromCameraPreview", false);
        if (this.isFromCameraPreview) {
            src = BmpData.sCameraBmp;
            if (src == null) {
                this.isCameraFallback = true;
                src = CameraBitmapUtil.readBitmap(getApplicationContext(), "camera_ori_img");
            }
        } else {
            src = BmpData.sCameraBmp;
            if (src == null) {
                src = BitmapLoadUtil.loadBitmap(this, getIntent().getData());
            }
        }
        // Only a present, unrecycled bitmap is scaled into the shared source; if none qualifies,
        // the no-picture dialog ends setup early.
        if (src != null && !src.isRecycled()) {
            BmpData.sSrcBmp = BitmapLoadUtil.scaleBitmap(src, this);
        }
        if (BmpData.sSrcBmp == null) {
            showNoPicDialog();
            return;
        }
        // The fair bitmap starts as the plain source; filters pre-rendered by
        // applyFilterFunctional and the theme editor read from it.
        BmpData.sFairBmp = BmpData.sSrcBmp;
        // initViews must run after the source is set because it displays it and copies it for the
        // renderer.
        initViews();
        BmpData.sBmpWidth = BmpData.sSrcBmp.getWidth();
        BmpData.sBmpHeight = BmpData.sSrcBmp.getHeight();

        detectFaces();

        loadAds();

        videoUnlockUtil = VideoADUnclockUtil.getUnclockUtil(this);
        purchaseAgent = new PurchaseAgent40(this);
        purchaseAgent.init();
        instance = this;
    }

    /**
     * dismissLoading skips its work once the activity is finishing or destroyed, so the loading
     * dialog is dismissed directly here as well before the base class runs.
     */
    @Override
    protected void onDestroy() {
        dismissLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (videoUnlockUtil != null) {
            videoUnlockUtil.onDestroy();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {

        // Key code 4 is the back key; it is always consumed here, so the base class never finishes
        // the activity on back.
        if (keyCode == 4) {

            // While the back interstitial shows its loading overlay, back presses are ignored.
            if (backInterstitialAd != null && backInterstitialAd.isLoadingShowing()) {
                return true;
            }

            // An open wig store is closed first, so one back press only leaves the store, not the
            // screen.
            View childAt = this.optionContainer.getChildAt(0);
            if (childAt instanceof ChangeWigView) {
                ChangeWigView changeWigView = (ChangeWigView) childAt;
                if (changeWigView.isWigStoreShowing()) {
                    changeWigView.hideWigStore();
                    return true;
                }
            }
            // The native back ad takes over the exit choice when it has loaded; otherwise the
            // plain exit dialog is shown.
            if (this.backAd != null && this.backAd.ismBackNativeLoaded()) {
                this.backAd.show();
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, paramKeyEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.videoUnlockUtil != null) {
            this.videoUnlockUtil.onPause();
        }
    }

    /**
     * Tears down everything the editor shares statically: ads, renderer, purchase agent, the
     * instance reference, the filter pool, face and sticker managers, cached bitmaps, makeup
     * status and brow data. It is called right after finish in both navigation helpers.
     */
    @Override
    public void releaseResources() {
        if (this.backAd != null) {
            this.backAd.dispose();
        }
        if (this.downloadAd != null) {
            this.downloadAd.dispose();
        }
        if (this.hairDownloadAd != null) {
            this.hairDownloadAd.dispose();
        }
        if (this.backInterstitialAd != null) {
            this.backInterstitialAd.dispose();
        }
        if (this.downloadInterstitialAd != null) {
            this.downloadInterstitialAd.dispose();
        }
        if (this.hairInterstitialAd != null) {
            this.hairInterstitialAd.dispose();
        }
        if (this.renderer != null) {
            this.renderer.release();
        }
        if (this.purchaseAgent != null) {
            this.purchaseAgent.release();
        }
        instance = null;
        FilterFactory.FilterPool.release();
        FaceInfoManager.release();
        MakeupStickerManager.release();
        BmpData.recycleAllCacheBmp();
        MakeupStatus.resetMakeUpStatus();
        BrowOriData.clearDataAll();
    }

    /**
     * Re-enables the save button that onClick disabled, so returning from the share screen allows
     * another save.
     */
    @Override
    protected void onResume() {
        super.onResume();
        logMakeupEvent("onresume");
        findViewById(2131230914).setEnabled(true);
        if (this.videoUnlockUtil != null) {
            this.videoUnlockUtil.onResume();
        }
    }

    /**
     * isDestroyed exists only from API 17, so older devices are treated as not destroyed. Only a
     * real dismiss clears loadingActive and drops the dialog reference.
     */
    @Override
    public void dismissLoading() {
        boolean isDestroy = false;
        if (Build.VERSION.SDK_INT >= 17) {
            isDestroy = this.isDestroyed();
        }
        if (this.loadingDialog != null
                && this.loadingDialog.isShowing()
                && !isFinishing()
                && !isDestroy) {
            this.loadingDialog.dismiss();
            loadingActive = false;
            this.loadingDialog = null;
        }
    }

    /**
     * Shows the magnifier and gives it the displayed image's matrix so it matches the on-screen
     * scale; dx centres the icon in its holder. Example: holder width 400 and icon width 200 give
     * dx = 200 - 100 = 100.
     */
    @Override
    public void onTouchDown(float f, float f2) {
        this.magnifierLayout.setVisibility(View.VISIBLE);
        this.magnifierIcon.setCenter(f, f2);
        this.magnifierIcon.setImageMatrix(this.stickerView.getImageMatrix());
        float width = this.magnifierLayout.getWidth() / 2.0F;
        float width2 = this.magnifierIcon.getWidth() / 2.0F;
        this.magnifierIcon.setDx(width - width2);
    }

    /**
     * Forwards the progress only to the first theme option view found in the container; any
     * exception is printed and ignored.
     */
    @Override
    public void setThemeProgress(int process) {
        try {
            if (this.optionContainer != null) {
                int childCount = this.optionContainer.getChildCount();
                int i = 0;
                while (i < childCount) {
                    View childAt = this.optionContainer.getChildAt(i);
                    if (childAt instanceof ChangeThemeView) {
                        ((ChangeThemeView) childAt).setSeekProgress(process);
                        return;
                    }
                    i++;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Marks the GPU render finished, shows the result and closes the loading dialog that editors
     * opened before rendering.
     */
    @Override
    public void onRenderFinish(Bitmap bmp) {
        RenderStatus.isFinishGPURender = true;
        this.stickerView.setBitmap(bmp);
        dismissLoading();
    }

    /**
     * Confirm and cancel both leave fine-tune mode the same way; the filter and view arguments are
     * not read here.
     */
    @Override
    public void onTrimConfirm(GPUImageFilter paramGPUImageFilter, View view) {
        exitTrimMode();
    }

    @Override
    public void onTrimCancel(GPUImageFilter paramGPUImageFilter, View view) {
        exitTrimMode();
    }

    @Override
    public void onTouchUp() {
        this.magnifierLayout.setVisibility(View.GONE);
    }

    @Override
    public void showBitmap(Bitmap paramBitmap) {
        this.stickerView.setBitmap(paramBitmap);
    }

    /**
     * Visibility 0 is VISIBLE and 4 is INVISIBLE, so the button keeps its layout space when
     * hidden; the value is set only when it changes.
     */
    @Override
    public void setFinetuneButtonVisible(boolean flag) {
        int m = this.finetuneButton.getVisibility();
        int n = 4;
        if (flag) {
            n = 0;
        }
        if (n != m) {
            this.finetuneButton.setVisibility(n);
        }
    }

    /**
     * Cleared before each render and set again in onRenderFinish, so the flag is false only while
     * a render is running.
     */
    @Override
    public void onRenderStart() {
        RenderStatus.isFinishGPURender = false;
    }

    /**
     * Called when the automatic beauty pass starts and shows its dedicated animated loading
     * dialog.
     */
    @Override
    public void onOneKeyFairStart() {
        showLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
        // Request code 0 is the share screen opened by openShareScreen; a result code of 1 from it
        // loads the ads again.
        if (requestCode == 0 && resultCode == 1) {
            loadAds();
        }
    }

    /**
     * Loads the native back ad; its positive button leaves the screen, recording exit statistics
     * when nothing was saved, and goes to the camera only for a non-fallback camera launch.
     */
    private void loadBackAd() {
        this.backAd = new viewBackAdNative(this, this.contentLayout);
        this.backAd.setOnBackAdNativeItemListener(new viewBackAdNative.onBackAdNativeItemListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onBackClicked() {
            }

            @Override
            public void onPositiveClicked() {
                if (!isImageSaved) {
                    StatisticUtil.logEvent(getApplicationContext(), "makeup_exit");
                    StatisticUtil.recordEvent(getApplicationContext(), "exit", true);
                }
                if (isFromCameraPreview) {
                    if (isCameraFallback) {
                        goToPhotoSelector();
                    } else {
                        goToCameraScreen();
                    }
                } else {
                    goToPhotoSelector();
                }
            }
        });
        this.backAd.loadNativeAd();
    }

    /**
     * Builds the save native ad and links it to the back ad when that exists; no load call is made
     * for it here. Its listener callbacks do nothing.
     */
    private void loadSaveAd() {
        this.saveAd = new viewSaveAdNative(this, this.contentLayout);
        if (this.backAd != null) {
            this.saveAd.setViewBackAdNative(this.backAd);
        }
        this.saveAd.setOnSaveAdNativeItemListener(new viewSaveAdNative.onSaveAdNativeItemListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onBackClicked() {
            }
        });
    }

    /**
     * Download native ad of type 0, the type also used for the download interstitial checks.
     */
    private void loadDownloadAd() {
        this.downloadAd = new viewDownloadAdNative(this, this.contentLayout, 0);
        this.downloadAd.loadNativeAd();
    }

    /**
     * Chooses between native back and save ads and the shared back interstitial from two remote
     * config values. forceInterstitial sets the gate on and the native choice off, so the
     * interstitial loads; forceNative wins over both and always loads the native ads. Without
     * either flag, a failed first gate loads nothing.
     */
    private void loadBackInterstitial() {
        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        String mainRealAllRate = config.getString("new_prettymakeup_backsave_all_rate");
        String mainRealNativeInter = config.getString("new_prettymakeup_backsave_native_or_interstitial_rate");

        boolean isAllAd = SysConfig.isADshow(100, mainRealAllRate);
        boolean isNativeAndInterstitial = SysConfig.isADshow(100, mainRealNativeInter);

        if (PrettyMakeupApplication.isForceInterstitial) {
            isAllAd = true;
            isNativeAndInterstitial = false;
        }
        if (isAllAd || PrettyMakeupApplication.isForceNative) {
            if (isNativeAndInterstitial || PrettyMakeupApplication.isForceNative) {
                loadBackAd();
                loadSaveAd();
            } else {
                // The interstitial instance belongs to the application object and is configured
                // here for this screen before loading.
                backInterstitialAd = PrettyMakeupApplication.getInstance(this).backSaveInterstitialAd;
                backInterstitialAd.addLoadingView(this);
                backInterstitialAd.setInterstitialAdEventLocation("Main_BackSave");
                backInterstitialAd.setShowLoadingTipsView(false);
                backInterstitialAd.setRequestAdWhenClosed(true);
                backInterstitialAd.setShowTransparentCoverView();
                backInterstitialAd.loadAd("new_prettymakeup_backsave_interstitial_rate");
            }
        }
    }

    /**
     * Same decision scheme as the back ads but with the download config keys; the interstitial
     * path loads only when the type-0 download ad check allows it.
     */
    private void loadDownloadInterstitial() {
        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        String downloadAllRate = config.getString("new_prettymakeup_download_all_rate");
        String downloadNativeInter = config.getString("new_prettymakeup_download_native_or_interstitial_rate");

        boolean isAllAd = SysConfig.isADshow(100, downloadAllRate);
        boolean isNativeAndInterstitial = SysConfig.isADshow(100, downloadNativeInter);

        if (PrettyMakeupApplication.isForceInterstitial) {
            isAllAd = true;
            isNativeAndInterstitial = false;
        }
        if (isAllAd || PrettyMakeupApplication.isForceNative) {
            if (isNativeAndInterstitial || PrettyMakeupApplication.isForceNative) {
                loadDownloadAd();
            } else {
                if (viewDownloadAdNative.getIsShowDownloadAd(this, 0)) {
                    downloadInterstitialAd = PrettyMakeupApplication.getInstance(this).downloadInterstitialAd;
                    downloadInterstitialAd.addLoadingView(this);
                    downloadInterstitialAd.setInterstitialAdEventLocation("Main_Download");
                    downloadInterstitialAd.setRequestAdWhenClosed(true);
                    downloadInterstitialAd.loadAd("new_prettymakeup_download_interstitial_rate");
                }
            }
        }
    }

    /**
     * Same decision scheme with the hairstyle keys and ad type 1; it is triggered when the wig
     * store is created rather than when the screen opens.
     */
    private void showHairDownloadInterstitial() {
        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        String mainRealAllRate = config.getString("new_prettymakeup_download_hairstyle_all_rate");
        String mainRealNativeInter = config.getString("new_prettymakeup_download_hairstyle_native_or_interstitial_rate");

        boolean isAllAd = SysConfig.isADshow(100, mainRealAllRate);
        boolean isNativeAndInterstitial = SysConfig.isADshow(100, mainRealNativeInter);

        if (PrettyMakeupApplication.isForceInterstitial) {
            isAllAd = true;
            isNativeAndInterstitial = false;
        }
        if (isAllAd || PrettyMakeupApplication.isForceNative) {
            if (isNativeAndInterstitial || PrettyMakeupApplication.isForceNative) {
                hairDownloadAd = new viewDownloadAdNative(this, contentLayout, 1);
                hairDownloadAd.setToLoad(true);
                hairDownloadAd.loadNativeAd();
            } else {
                if (viewDownloadAdNative.getIsShowDownloadAd(this, 1)) {
                    hairInterstitialAd = PrettyMakeupApplication.getInstance(this).hairDownloadInterstitialAd;
                    hairInterstitialAd.addLoadingView(this);
                    hairInterstitialAd.setInterstitialAdEventLocation("Hairstlye_Download");
                    hairInterstitialAd.setRequestAdWhenClosed(true);
                    hairInterstitialAd.loadAd("new_prettymakeup_download_hairstyle_interstitial_rate");
                }
            }
        }
    }

    /**
     * Back ads are set up before download ads; any exception from either is caught so the editor
     * keeps working without ads.
     */
    private void loadAds() {
        try {
            loadBackInterstitial();
            loadDownloadInterstitial();
        } catch (Exception e) {
            String msg = "loadAd: " + e;
        }

    }

    /**
     * A progress of 0 marks a new download: the native download ad is shown if it is ready, else
     * the interstitial is shown when loaded and the type-0 check allows it. Every progress value
     * is then forwarded to the native ad, whose back click reports the item as downloaded with a
     * null result.
     */
    private void updateDownloadProgress(final int position, final int progress,
            final ResDownloadAdapter.OnDownloadListener listener) {
        if (progress == 0) {
            if (this.downloadAd != null && this.downloadAd.isToLoad()) {
                this.downloadAd.show(position, listener, new viewDownloadAdNative.onSaveprogressCallBack() {
                    @Override
                    public void onBackClicked() {
                        if (listener != null) {
                            listener.onItemDownloaded(position, null);
                        }
                    }

                    @Override
                    public void onSaving(int arg0) {
                    }
                });
            } else if (this.downloadInterstitialAd != null && this.downloadInterstitialAd.isLoaded()
                    && viewDownloadAdNative.getAndsetIsShowDownloadAd(this, 0)) {
                this.downloadInterstitialAd.showAd();
            }
        }
        if (this.downloadAd != null) {
            this.downloadAd.setProgressReal(position, progress, listener);
        }
    }

    /**
     * Hair version of updateDownloadProgress, where the boolean marks the start instead of
     * progress 0, n is the position and n2 the progress; the wig editor passes a null listener, so
     * the back-click report is skipped.
     */
    private void updateHairDownloadProgress(boolean z, final int n, final int n2,
            final ResDownloadAdapter.OnDownloadListener listener) {
        if (z) {
            if (this.hairDownloadAd != null && this.hairDownloadAd.isToLoad()) {
                this.hairDownloadAd.show(n, listener, new viewDownloadAdNative.onSaveprogressCallBack() {
                    @Override
                    public void onBackClicked() {
                        if (listener != null) {
                            listener.onItemDownloaded(n, null);
                        }
                    }

                    @Override
                    public void onSaving(int progress) {
                    }
                });
            } else if (this.hairInterstitialAd != null && this.hairInterstitialAd.isLoaded()
                    && viewDownloadAdNative.getAndsetIsShowDownloadAd(this, 1)) {
                this.hairInterstitialAd.showAd();
            }
        }
        if (this.hairDownloadAd != null) {
            this.hairDownloadAd.setProgressReal(n, n2, listener);
        }
    }

    /**
     * Same exit choice as the back key, without the interstitial and wig store checks.
     */
    private void handleBack() {
        logMakeupEvent("back");
        if (this.backAd != null && this.backAd.ismBackNativeLoaded()) {
            this.backAd.show();
        } else {
            showExitDialog();
        }
    }

    /**
     * Acts as a toggle: if the dialog is already showing, this call only dismisses it. Otherwise a
     * new non-cancelable dialog is built with one button that closes it and one that leaves the
     * screen.
     */
    private void showExitDialog() {
        if (isFinishing()) {
            return;
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            return;
        }

        exitDialog = new Dialog(this, 2131689652);
        exitDialog.setContentView(2131361877);
        exitDialog.setCancelable(false);
        exitDialog.show();
        exitDialog.findViewById(2131230983).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.findViewById(2131231030).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isImageSaved) {
                    StatisticUtil.logEvent(getApplicationContext(), "makeup_exit");
                    StatisticUtil.recordEvent(getApplicationContext(), "exit", true);
                }
                Activity activity = MakeUpActivity.this;
                if (activity != null && !activity.isFinishing()) {
                    if (exitDialog != null && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                }
                // Both branches navigate the same way; when the back interstitial has loaded it is
                // shown after navigation has started.
                if (backInterstitialAd != null && backInterstitialAd.isLoaded()) {
                    if (isFromCameraPreview && !isCameraFallback) {
                        goToCameraScreen();
                    } else {
                        goToPhotoSelector();
                    }
                    backInterstitialAd.showAd();
                } else {
                    if (isFromCameraPreview && !isCameraFallback) {
                        goToCameraScreen();
                    } else {
                        goToPhotoSelector();
                    }
                }
            }
        });
    }

    /**
     * Non-cancelable dialog whose only button leaves the screen, since editing cannot start
     * without a picture.
     */
    private void showNoPicDialog() {
        if (isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(this, 2131689652);
        dialog.setContentView(2131361883);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(2131230896).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFromCameraPreview && !isCameraFallback) {
                    goToCameraScreen();
                } else {
                    goToPhotoSelector();
                }
            }
        });
    }

    /**
     * Shown when detection finds no face; one button leaves the screen, the other switches to
     * manual placement.
     */
    private void showErrorDialog() {
        if (isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this, 2131689652);
        dialog.setContentView(2131361884);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(2131230898).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFromCameraPreview && !isCameraFallback) {
                    goToCameraScreen();
                } else {
                    goToPhotoSelector();
                }
            }
        });
        // No face found: let the user place the face points by hand
        dialog.findViewById(2131230897).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dismissLoading();
                // Manual placement shows the overlay, the edit panel and its buttons, and hides
                // the tools and compare button; confirming the points reverses each of these.
                overlayView.setVisibility(View.VISIBLE);
                editPanel.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.VISIBLE);
                toolOverlay.setVisibility(View.GONE);
                compareButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the dialog for the automatic beauty pass: flag 1024 is fullscreen, gravity 51 is
     * top-left, and the height is four thirds of the screen width. Example: a 1080 px wide screen
     * gives a 1080 x 1440 window.
     */
    private void showLoadingDialog() {
        Dialog dialog = new Dialog(this, 2131689651);
        dialog.getWindow().addFlags(1024);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(51);
        attributes.width = ScreenUtil.getScreenWidth(this);
        attributes.height = (int) (attributes.width * 4.0F / 3.0F);
        window.setAttributes(attributes);
        OneKeyFairLoadingView view = new OneKeyFairLoadingView(this, dialog);
        view.setOnAutoFairAnimListener(new OneKeyFairLoadingView.OnAutoFairAnimListener() {
            @Override
            public void onAnimFinish() {
                // On first launch the bar scrolls to the hairstyle item and, 1.5 seconds later,
                // back to the first item as a hint.
                if (tipView.getVisibility() == View.VISIBLE) {
                    int index = bottomBar.getItemIndex(findViewById(2131230860));
                    bottomBar.scrollToItem(index);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomBar.scrollToItem(0);
                        }
                    }, 1500L);
                }
                // The privilege dialog appears only when remote config allows it, the unlock video
                // ad has loaded and it has never been shown before.
                if (FirebaseUtil.shouldShowAD("new_prettymakeup_pop_newuser_privilege")
                        && VideoADUnclockUtil.getUnclockUtil(MakeUpActivity.this).isAdLoaded()
                        && FirstShowUtil.isFirstShow(MakeUpActivity.this, "show_new_user_privilege_dialog")) {
                    Activity activity = MakeUpActivity.this;
                    if (activity != null && !activity.isFinishing()) {
                        NewUserPrivilegeDialog privilegeDialog = new NewUserPrivilegeDialog(MakeUpActivity.this);
                        privilegeDialog.setOnPrivilegeClickListener(new NewUserPrivilegeDialog.OnPrivilegeClickListener() {
                            @Override
                            public void onPrivilegeClick() {
                                // Opens the wig editor directly with restore on and the store
                                // popping up, after selecting and scrolling to the hairstyle item;
                                // this path skips the click handler, so no event is logged and no
                                // first-click tag is set.
                                int index = bottomBar.getItemIndex(findViewById(2131230860));
                                bottomBar.setItemSelected(index);
                                bottomBar.scrollToItem(index);
                                showWigEditor(true, true);
                            }
                        });
                        privilegeDialog.show();
                    }
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Clears the stack above the photo selector, suppresses the transition, then finishes and
     * releases all shared editor state.
     */
    private void goToPhotoSelector() {
        Intent intent = new Intent(this,
                SgSinglePhotoSelectorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        overridePendingTransition(0, 0);
        startActivity(intent);
        this.finish();
        releaseResources();
    }

    /**
     * Same as goToPhotoSelector but returns to the camera screen and keeps the default transition.
     */
    private void goToCameraScreen() {
        Intent intent = new Intent(this,
                StickerCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        releaseResources();
    }

    /**
     * Only hint 1 adds a full-size hint view fading in over one second; any other value adds
     * nothing.
     */
    private void showHintMessage(int i) {
        if (i == 1) {
            MessageHintView messageHintView = new MessageHintView(this);
            messageHintView.setWhichHintMessage(i);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1,
                    -1);
            contentLayout.addView(messageHintView, layoutParams);
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(messageHintView, "alpha",
                    new float[]{0f, 1f});
            ofFloat.setDuration(1000);
            ofFloat.start();
        }
    }

    /**
     * Starts the mask task; face processing begins once both the face region and acne mark are
     * stored, whichever callback arrives second triggering it. The hair mask only enables the hair
     * colour tab.
     */
    private void prepareFaceRegions() {
        FaceRegionUtil.createDetectTask(
                getApplicationContext(), BmpData.sSrcBmp, facePoints,
                new OnFaceRegionListener() {

            @Override
            public void onFaceRegion(Bitmap bitmap) {
                BmpData.sFaceRegionBmp = bitmap;
                if (bitmap != null && BmpData.sAcneMarkBmp != null) {
                    startFaceProcessing();
                }
            }

            @Override
            public void onAcneMark(Bitmap bitmap) {
                BmpData.sAcneMarkBmp = bitmap;
                if (BmpData.sFaceRegionBmp != null && BmpData.sAcneMarkBmp != null) {
                    startFaceProcessing();
                }
            }

            @Override
            public void onHairRegion(Bitmap bitmap) {
                BmpData.sHairRegionBmp = bitmap;
            }

        }).execute();
        // The bar is enabled right after the task starts, before the masks arrive.
        bottomBar.setBottomBarClickEnabled(true);
        // The skin colour level is computed only while it still holds -1, sampling the source at
        // four fixed landmark indices of the current face.
        if (MakeupStatus.SkinColorLevel == -1 && BmpData.sSrcBmp != null) {
            MakeupStatus.SkinColorLevel = SkinColorUtil.getSkinColorLevel(SkinColorUtil.getSkinColor(BmpData.sSrcBmp,
                    facePoints.getPoint(6),
                    facePoints.getPoint(80),
                    facePoints.getPoint(26),
                    facePoints.getPoint(81)));
        }
    }

    /**
     * Logs the save, disables the content layout and chooses a path: with the save native ad
     * loaded, it saves without an interstitial and shares only when the ad's back is clicked;
     * otherwise it shows two views, saves, and shares and shows the interstitial when saving ends.
     */
    private void saveImage() {
        logMakeupEvent("save");
        try {
            FirebaseAnalytics.getInstance(this).logEvent("Save_MakeupMain", null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        StatisticUtil.markSaved(this);
        StatisticUtil.logEvent(this, "makeup_share");
        StatisticUtil.recordEvent(this, "share", true);
        isImageSaved = false;
        findViewById(2131231327).setEnabled(false);
        saveInterrupted = false;
        if (this.saveAd != null && this.saveAd.ismSaveNativeLoaded()) {
            isSaveWithAd = true;
            saveBitmap(stickerView.getResultBitmap(), false);
            this.saveAd.show(new viewSaveAdNative.onSaveprogressCallBack() {
                @Override
                public void onBackClicked() {
                    shareSavedImage();
                }

                @Override
                public void onSaving(int arg0) {
                }
            });
        } else {
            isSaveWithAd = false;
            findViewById(2131231423).setVisibility(View.VISIBLE);
            findViewById(2131231566).setVisibility(View.VISIBLE);
            saveBitmap(stickerView.getResultBitmap(), true);
        }
    }

    /**
     * Writes the bitmap as PNG into DCIM; resetSaveState undoes what saveImage changed, and runs
     * on error or on success in the no-ad path.
     */
    private void saveBitmap(final Bitmap bmp, final boolean showInterstitial) {
        isImageSaved = false;
        BitmapSaveUtil.saveBitmap(getApplicationContext(), bmp, SaveDIR.DCIM, Bitmap.CompressFormat.PNG,
                new SaveHelper.OnSaveListener() {
            private void resetSaveState() {
                findViewById(2131231327).setEnabled(true);
                findViewById(2131231423).setVisibility(View.GONE);
                findViewById(2131231566).setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int barProgress) {
                // Progress is forwarded to the save ad only in the ad path.
                if (isSaveWithAd) {
                    saveAd.setProgressReal(barProgress);
                }
            }

            @Override
            public void onError(Exception e) {
                resetSaveState();
            }

            @Override
            public void onSaved(String path, Uri uri) {
                // The result is kept even in the ad path so shareSavedImage can use it later; the
                // width comes from the saved bitmap.
                isImageSaved = true;
                savedUri = uri;
                savedPath = path;
                savedWidth = bmp.getWidth();
                if (!isSaveWithAd && !saveInterrupted) {
                    resetSaveState();
                    openShareScreen(savedUri, savedPath, savedWidth);
                }
                // The interstitial is shown only for saves started without the native ad and only
                // when it has loaded.
                if (showInterstitial && backInterstitialAd != null && backInterstitialAd.isLoaded()) {
                    backInterstitialAd.showAd();
                }
            }
        });
    }

    /**
     * Opens sharing only when a saved URI, path and a positive width are present, then re-enables
     * the content layout.
     */
    private void shareSavedImage() {
        if (savedUri != null && savedPath != null && savedWidth > 0) {
            openShareScreen(savedUri, savedPath, savedWidth);
            findViewById(2131231327).setEnabled(true);
        }
    }

    /**
     * Flag 65536 is FLAG_ACTIVITY_NO_ANIMATION; request code 0 lets onActivityResult reload ads on
     * return. A non-empty theme name is reported to Flurry, with failures caught.
     */
    private void openShareScreen(Uri uri, String path, int width) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("keyShareBmp", uri.toString());
        intent.putExtra("shareBmpWidth", width);
        intent.putExtra("keyShareBmpPath", path);
        intent.setFlags(65536);
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        saveDialog = null;
        try {
            if (!TextUtils.isEmpty(MakeupStatus.ThemeStatus.sCurSelectThemeName)) {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("Save", MakeupStatus.ThemeStatus.sCurSelectThemeName);
                FlurryAgent.logEvent("makeup_theme", hashMap);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Refreshes the sticker manager before redrawing so the view draws the manager's current
     * stickers.
     */
    private void invalidateStickerView() {
        MakeupStickerManager.getInstance(this).refresh();
        this.stickerView.invalidate();
    }

    /**
     * Makes sure face points exist, restoring them from the cache and finishing when even that
     * yields none, then runs the automatic beauty task and opens the theme tab as if clicked.
     */
    private void startFaceProcessing() {
        FacePoints facePoints = this.facePoints;
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            this.facePoints = sgFaceInfo.facePoints;
            if (this.facePoints == null) {
                finish();
                return;
            }
        }
        new OneKeyFairTask(this, this, this.facePoints).start();
        // Going through the click handler means the theme tab is logged and tagged like a user
        // click, so a later user click restores nothing.
        onBottomBarItemClick(findViewById(2131230859), 0);
    }

    /**
     * logEvent sends to Flurry and records through StatisticUtil with false; logMakeupEvent alone
     * only reaches Flurry.
     */
    private void logEvent(String str) {
        logMakeupEvent(str);
        StatisticUtil.recordEvent(this, str, false);
    }

    void logMakeupEvent(String str) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("A_MakeupMain_Event", str);
        FlurryAgent.logEvent("A_MakeupMain_Event", hashMap);
    }

    // Restores the previously chosen item or progress on the task when the tab is reopened
    private void applyFilterStatus(MakeupTask task, MakeupStatus.Status status, boolean show) {
        // A value of -1 in the first slot means nothing is stored. Selected positions are checked
        // before progress, so a task implementing both restorers with a position status restores
        // only the position.
        if (show) {
            if ((task instanceof SelectedPosRestorer) && (status instanceof MakeupStatus.SelectedPosStatus)) {
                int[] selectedPos = ((MakeupStatus.SelectedPosStatus) status).getSelectedPos();
                if (selectedPos[0] != -1) {
                    ((SelectedPosRestorer) task).restoreSelectedPos(true, selectedPos);
                }
            } else if ((task instanceof ProgressRestorer) && (status instanceof MakeupStatus.ProgressStatus)) {
                int[] progress = ((MakeupStatus.ProgressStatus) status).getProgress();
                if (progress[0] != -1) {
                    ((ProgressRestorer) task).restoreProgress(true, progress);
                }
            }
        }
    }

    /**
     * Pairs with the disable in onBottomBarItemClick: showing an option view is what re-enables
     * the bar.
     */
    private void setOptionView(View view) {
        this.optionContainer.removeAllViews();
        if (view != null) {
            this.optionContainer.addView(view);
        }
        this.bottomBar.setBottomBarClickEnabled(true);
    }

    /**
     * Installs smear-based fine-tuning for the given task and region, replacing any earlier
     * listener.
     */
    private void applyFinetuneClick(final SmearTask task, final TrimPointView.TrimLocation location) {

        finetuneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logMakeupEvent("finetune");
                startSmearEdit(task, location);
            }
        });
    }

    /**
     * Installs point-based fine-tuning with a hint message; the filter class may be null, as the
     * theme editor passes.
     */
    private void applyFinetuneFilterClick(final TrimPointView.TrimLocation location,
            final Class<? extends GPUImageFilter> clz) {

        finetuneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logMakeupEvent("finetune");
                showHintMessage(1);
                startPointEdit(location, clz);
            }
        });
    }

    private interface FilterReadyCallback {
        void onReady();
    }

    /**
     * Defers starting the task and showing its view until the pre-render for the given filter
     * class has completed.
     */
    private void applyFilterThenStart(Class<? extends GPUImageFilter> clz, final MakeupTask task, final View view,
            final MakeupStatus.Status status, final boolean show) {
        applyFilterFunctional(clz, new FilterReadyCallback() {
            @Override
            public void onReady() {
                startFilterTask(task, view, status, show);
            }
        });
    }

    // Renders the fair bitmap with the cached filter of the given class, then runs the callback
    private void applyFilterFunctional(Class<? extends GPUImageFilter> clz, FilterReadyCallback callback) {
        // Loading is dismissed before the callback in both branches, so the editor starts with the
        // dialog closed.
        showLoading();
        final FilterReadyCallback filterReadyCallback = callback;
        FilterHolder filterWrapper = FilterFactory.FilterPool.getInstance().getFilterHolder(clz);
        // An empty holder means no pooled filter for this class yet, so the plain fair bitmap is
        // used and the callback runs at once, synchronously.
        if (filterWrapper.isEmpty()) {
            setSrcBitmap(BmpData.sFairBmp);
            dismissLoading();
            if (filterReadyCallback != null) {
                filterReadyCallback.onReady();
            }
        } else {
            // Otherwise the fair bitmap is rendered off the render path with the filter from
            // copyFilter, and the callback runs when postFiltered arrives.
            GPUImageFilter filter = filterWrapper.copyFilter();
            FilterRender.renderAsync(BmpData.sFairBmp, filter, new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap resultBmp) {
                    setSrcBitmap(resultBmp);
                    dismissLoading();
                    if (filterReadyCallback != null) {
                        filterReadyCallback.onReady();
                    }
                }
            });
        }
    }

    /**
     * The task starts before its view is placed, and saved choices are restored last so the view
     * exists when the task reports them.
     */
    private void startFilterTask(MakeupTask task, View view, MakeupStatus.Status status, boolean show) {
        task.start();
        setOptionView(view);
        applyFilterStatus(task, status, show);
    }

    /**
     * Opens the wig editor: clears the first-launch tip, reloads points if needed, wires hair
     * download progress and the hair ad trigger, and pre-renders with the brightness filter class.
     * The second flag makes the wig store pop up automatically.
     */
    private void showWigEditor(boolean z, boolean z2) {
        if (this.tipView.getVisibility() == View.VISIBLE) {
            this.tipView.setVisibility(View.GONE);
        }
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        ChangeWigView view = new ChangeWigView(facePoints, this, this, contentLayout);
        view.setAutoPopWigStore(z2);
        view.setOnClickWigStoreDownloadADProgressListener(new WigStoreAdapter.OnWigDownloadListener() {
            @Override
            public void onProgress(boolean z, int i, int i2) {
                updateHairDownloadProgress(z, i, i2, null);
            }
        });
        view.setCreateWigStoreListener(new ChangeWigView.OnCreateWigStoreListener() {
            @Override
            public void onCreateWigStore() {
                showHairDownloadInterstitial();
            }
        });
        WigTask task = new WigTask(this, this, facePoints);
        view.setTask(task);
        applyFilterThenStart(GPUImageBrightnessFilter.class, task, view, new MakeupStatus.WigStatus(), z);
        applyFinetuneClick(task, TrimPointView.TrimLocation.HAIR);
        // Wig stickers must be movable, so sticker touch is switched on after the task is set up.
        stickerView.setCanTouchSticker(true);
    }

    private void showHairstyleEditor(boolean show) {
        showWigEditor(show, false);
    }

    /**
     * Enters smear fine-tuning, requiring exactly 212 point values. For a wig task smearing is
     * turned off and no point touch listener is set, so only sticker adjustment remains; the
     * option views and tools are hidden while the trim view is shown.
     */
    private void startSmearEdit(SmearTask task, TrimPointView.TrimLocation location) {
        if (facePoints == null || facePoints.getPoints().length != 212) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        TrimSmearView trimSmearView = new TrimSmearView(this, stickerView, location, facePoints);
        if (task instanceof WigTask) {
            trimSmearView.setSmearEnabled(false);
            stickerView.setOnPointTouchListener(null);
        } else {
            stickerView.setOnPointTouchListener(trimSmearView);
        }
        showSubView(trimSmearView);
        setFinetuneButtonVisible(false);
        setPanelVisible(false);
        trimSmearView.setTask(task);
        stickerView.setSmearTask(task);
        stickerView.setCanTouchSticker(false);
        invalidateStickerView();
    }

    /**
     * Visibility is first restored, then hidden again when a view is given; INVISIBLE keeps layout
     * space. Passing null empties the trim area and shows the option views.
     */
    private void showSubView(View view) {
        controlPanel.setVisibility(View.VISIBLE);
        optionContainer.setVisibility(View.VISIBLE);
        subOptionContainer.removeAllViews();
        if (view != null) {
            controlPanel.setVisibility(View.INVISIBLE);
            optionContainer.setVisibility(View.INVISIBLE);
            subOptionContainer.addView(view);
        }
    }

    /**
     * Enters point fine-tuning: the sticker view draws and moves the face points through the trim
     * view, and a point task built on the renderer's target bitmap and the filter class is started
     * last.
     */
    private void startPointEdit(TrimPointView.TrimLocation location, Class<? extends GPUImageFilter> clz) {
        if (facePoints == null || facePoints.getPoints().length != 212) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        TrimPointView trimPointView = new TrimPointView(this, stickerView, location, facePoints);
        showSubView(trimPointView);
        setPanelVisible(false);
        setFinetuneButtonVisible(false);
        showFaceRegionEditor(true);
        stickerView.setOnPointDrawListener(trimPointView);
        stickerView.setOnPointTouchListener(trimPointView);
        stickerView.setAllowSinglePointerMove(true);
        stickerView.setCanTouchSticker(false);
        invalidateStickerView();
        TrimPointTask pointTask = new TrimPointTask(this, renderer.getTargetBitmap(), clz, facePoints);
        trimPointView.setTask(pointTask);
        pointTask.start();
    }

    /**
     * Leaves whichever fine-tune mode is active by exiting both point and smear modes and
     * restoring every view that startSmearEdit or startPointEdit hid.
     */
    private void exitTrimMode() {
        stickerView.exitPointMode();
        stickerView.exitSmearMode();
        stickerView.resetTouchMode();
        stickerView.setCanTouchSticker(true);
        showSubView(null);
        setFinetuneButtonVisible(true);
        setPanelVisible(true);
        showFaceRegionEditor(false);
    }

    /**
     * INVISIBLE rather than GONE, so the layout does not shift while tools are hidden.
     */
    private void setPanelVisible(boolean isVisible) {
        int i = View.INVISIBLE;
        if (isVisible) {
            i = View.VISIBLE;
        }
        this.toolOverlay.setVisibility(i);
    }

    /**
     * Foundation uses smear fine-tuning on the face region and restores a foundation status on
     * first open.
     */
    private void showFoundationEditor(boolean show) {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        SmearFoundationView view = new SmearFoundationView(this);
        FoundationTask task = new FoundationTask(this, this, facePoints);
        view.setTask(task);
        applyFilterThenStart(FoundationFilter.class, task, view, new MakeupStatus.FoundationStatus(), show);

        applyFinetuneClick(task, TrimPointView.TrimLocation.FACE);
    }

    /**
     * The view is created before the point check so its download progress listener can refer to
     * it; fine-tuning is point-based on the face.
     */
    private void showStereoFaceEditor(boolean z) {
        final StereoFaceView view = new StereoFaceView(this);
        view.setOnClickDownloadADProgressListener(new ResDownloadAdapter.OnDownloadProgressListener() {
            @Override
            public void onProgress(int n, int n2) {
                updateDownloadProgress(n, n2, view);
            }
        });
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        StereoFaceTask task = new StereoFaceTask(this, this, facePoints);
        view.setTask(task);
        applyFilterThenStart(StereoFaceFilter.class, task, view, new MakeupStatus.StereoFaceStatus(), z);

        applyFinetuneFilterClick(TrimPointView.TrimLocation.FACE,
                StereoFaceFilter.class);
    }

    /**
     * Lipstick pre-renders with its filter class and fine-tunes points around the mouth.
     */
    private void showLipstickEditor(boolean show) {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        SmearLipstickView view = new SmearLipstickView(this);
        LipStickTask task = new LipStickTask(this, this, facePoints);
        view.setTask(task);
        applyFilterThenStart(LipStickFilter.class, task, view, new MakeupStatus.LipStickStatus(), show);

        applyFinetuneFilterClick(TrimPointView.TrimLocation.MOUTH,
                LipStickFilter.class);
    }

    /**
     * Sticker editors skip the pre-render and start the task directly, so the renderer source
     * stays as the previous tab left it; the same resource and status objects fill two constructor
     * arguments each.
     */
    private void showEyewearEditor(boolean show) {
        MakeupStatus.EyewearStatus eyewearStatus = new MakeupStatus.EyewearStatus();
        EyewearRes eyewearRes = new EyewearRes(this);
        final SelectStickerView selectStickerView = new SelectStickerView(this, eyewearRes, eyewearRes,
                eyewearStatus,
                eyewearStatus);
        selectStickerView.setOnClickDownloadADProgressListener(new ResDownloadAdapter.OnDownloadProgressListener() {
            @Override
            public void onProgress(int i, int i2) {
                updateDownloadProgress(i, i2, selectStickerView);
            }
        });
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        EyewearTask task = new EyewearTask(this, this, facePoints);
        selectStickerView.setTask(task);
        startFilterTask(task, selectStickerView, eyewearStatus, show);

        stickerView.setCanTouchSticker(true);
    }

    /**
     * Progress-only editor: the status object is shared by the view and the restore step, and no
     * fine-tune listener is installed.
     */
    private void showNoseShadowEditor(boolean z) {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        MakeupStatus.NoseShadowStatus noseShadowStatus = new MakeupStatus.NoseShadowStatus();
        ChangeProgressView changeProgressView = new ChangeProgressView(this, noseShadowStatus);
        NoseShadowTask task = new NoseShadowTask(this, this, facePoints);
        changeProgressView.setTask(task);

        applyFilterThenStart(NoseShadowFilter.class, task, changeProgressView, noseShadowStatus, z);
    }

    /**
     * The bitmap is checked before the face points here, the reverse of most editors; the outcome
     * is the same.
     */
    private void showPouchRemoval(boolean z) {
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        MakeupStatus.RemovePouchStatus removePouchStatus = new MakeupStatus.RemovePouchStatus();
        ChangeProgressView changeProgressView = new ChangeProgressView(this, removePouchStatus);
        RemovePouchTask task = new RemovePouchTask(this, this, facePoints);
        changeProgressView.setTask(task);
        applyFilterThenStart(RemovePouchFilter.class, task, changeProgressView, removePouchStatus, z);
    }

    /**
     * Unlike most editors this one has no check on the source bitmap.
     */
    private void showDeGlossEditor(boolean z) {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        MakeupStatus.DeGlossStatus deGlossStatus = new MakeupStatus.DeGlossStatus();
        ChangeProgressView changeProgressView = new ChangeProgressView(this, deGlossStatus);
        DeGlossTask task = new DeGlossTask(this, this, facePoints);
        changeProgressView.setTask(task);
        applyFilterThenStart(DeGlossFilter.class, task, changeProgressView, deGlossStatus, z);
    }

    /**
     * Runs the automatic beauty task at once, with no pre-render and no status restore.
     */
    private void showOneKeyFair() {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        OneKeyFairView oneKeyFairView = new OneKeyFairView(this);
        OneKeyFairTask task = new OneKeyFairTask(this, this, facePoints);
        oneKeyFairView.setTask(task);
        task.start();
        setOptionView(oneKeyFairView);
    }

    /**
     * Gives the sticker view the current points, reloading them when their length is not 212; true
     * shows them for editing, false ends that.
     */
    private void showFaceRegionEditor(boolean z) {
        if (facePoints == null || facePoints.getPoints().length != 212) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        stickerView.setFacePoints(facePoints, z);
    }

    /**
     * Hair colour needs no face points; the hint listener asks for hint 0.
     */
    private void showHairColorEditor(boolean show) {
        ChangeHairColorView changeHairColorView = new ChangeHairColorView(this);
        changeHairColorView.setOnFirstShowHintListener(new SelectStickerView.OnFirstShowHintListener() {
            @Override
            public void onFirstShowHint() {
                showHintMessage(0);
            }
        });
        HairColorTask task = new HairColorTask(this, this);
        changeHairColorView.setTask(task);
        applyFilterThenStart(HairColorFilter.class, task, changeHairColorView, new MakeupStatus.HairColorStatus(), show);

        applyFinetuneClick(task, TrimPointView.TrimLocation.HAIR);
    }

    private void showTeethEditor(boolean z) {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        MakeupStatus.WhiteToothStatus whiteToothStatus = new MakeupStatus.WhiteToothStatus();
        ChangeProgressView changeProgressView = new ChangeProgressView(this, whiteToothStatus);
        WhiteToothTask task = new WhiteToothTask(this, this, facePoints);
        changeProgressView.setTask(task);
        applyFilterThenStart(WhiteToothFilter.class, task, changeProgressView, whiteToothStatus, z);
    }

    /**
     * Finishes the activity when even the cache yields no points. The source is set to the fair
     * bitmap synchronously with no loading dialog, and fine-tuning is point-based with no filter
     * class.
     */
    private void showThemeEditor(boolean z) {
        final ChangeThemeView changeThemeView = new ChangeThemeView(this);
        changeThemeView.setOnClickDownloadADProgressListener(new ResDownloadAdapter.OnDownloadProgressListener() {
            @Override
            public void onProgress(int i, int i2) {
                updateDownloadProgress(i, i2, changeThemeView);
            }
        });
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
            if (facePoints == null) {
                finish();
                return;
            }
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        ThemeTask task = new ThemeTask(this, this, facePoints);
        changeThemeView.setTask(task);

        setSrcBitmap(BmpData.sFairBmp);
        startFilterTask(task, changeThemeView, new MakeupStatus.ThemeStatus(), z);

        applyFinetuneFilterClick(TrimPointView.TrimLocation.FACE, null);
    }

    @Override
    public void setFilter(GPUImageFilter paramGPUImageFilter) {
        // A null filter is replaced by a base filter so the renderer always has one; a new filter
        // object is installed first, and a render is requested in every case.
        if (paramGPUImageFilter == null) {
            paramGPUImageFilter = new GPUImageFilter();
        }
        if (this.renderer.getFilter() != paramGPUImageFilter) {
            this.renderer.setFilter(paramGPUImageFilter);
            this.renderer.requestRender();
            return;
        }
        this.renderer.requestRender();
    }

    /**
     * Blush pre-renders with its filter class and fine-tunes points on the face.
     */
    private void showBlushEditor(boolean show) {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        ChangeBlushView changeBlushView = new ChangeBlushView(this);
        BlushTask task = new BlushTask(this, this, facePoints);
        changeBlushView.setTask(task);
        applyFilterThenStart(BlushFilter.class, task, changeBlushView, new MakeupStatus.BlushStatus(), show);

        applyFinetuneFilterClick(TrimPointView.TrimLocation.FACE,
                BlushFilter.class);
    }

    /**
     * The eye editors below all fine-tune points around the eyes with their own filter class.
     */
    private void showEyeshadowEditor(boolean show) {
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        final ChangeEyeShadowView changeEyeShadowView = new ChangeEyeShadowView(this);
        changeEyeShadowView.setOnClickDownloadADProgressListener(new ResDownloadAdapter.OnDownloadProgressListener() {
            @Override
            public void onProgress(int i, int i2) {
                updateDownloadProgress(i, i2, changeEyeShadowView);
            }
        });
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        EyeShadowTask task = new EyeShadowTask(this, this, facePoints);
        changeEyeShadowView.setTask(task);
        applyFilterThenStart(EyeShadowFilter.class, task, changeEyeShadowView, new MakeupStatus.EyeShadowStatus(), show);

        applyFinetuneFilterClick(TrimPointView.TrimLocation.EYE,
                EyeShadowFilter.class);
    }

    private void showEyeContactEditor(boolean show) {
        final ChangeEyeContactView changeEyeContactView = new ChangeEyeContactView(this);
        changeEyeContactView.setOnClickDownloadADProgressListener(new ResDownloadAdapter.OnDownloadProgressListener() {
            @Override
            public void onProgress(int i, int i2) {
                updateDownloadProgress(i, i2, changeEyeContactView);
            }
        });
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        EyeContactTask task = new EyeContactTask(this, this, facePoints);
        changeEyeContactView.setTask(task);
        applyFilterThenStart(EyeContactFilter.class, task, changeEyeContactView, new MakeupStatus.EyeContactStatus(), show);

        applyFinetuneFilterClick(TrimPointView.TrimLocation.EYE,
                EyeContactFilter.class);
    }

    /**
     * Like the theme editor, brows finish the activity when the cache yields no points; there is
     * no source bitmap check.
     */
    private void showBrowEditor(boolean show) {
        final ChangeBrowView changeBrowView = new ChangeBrowView(this);
        changeBrowView.setOnClickDownloadADProgressListener(new ResDownloadAdapter.OnDownloadProgressListener() {
            @Override
            public void onProgress(int i, int i2) {
                updateDownloadProgress(i, i2, changeBrowView);
            }
        });
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
            if (facePoints == null) {
                finish();
                return;
            }
        }
        BrowTask task = new BrowTask(this, this, facePoints);
        changeBrowView.setTask(task);
        applyFilterThenStart(BrowFilter.class, task, changeBrowView, new MakeupStatus.BrowStatus(), show);

        applyFinetuneFilterClick(TrimPointView.TrimLocation.EYE,
                BrowFilter.class);
    }

    private void showZalmerexEditor(boolean show) {
        final ChangeZalmeRexView changeZalmeRexView = new ChangeZalmeRexView(this);
        changeZalmeRexView.setOnClickDownloadADProgressListener(new ResDownloadAdapter.OnDownloadProgressListener() {
            @Override
            public void onProgress(int i, int i2) {
                updateDownloadProgress(i, i2, changeZalmeRexView);
            }
        });
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        ZalmeRexTask task = new ZalmeRexTask(this, this, facePoints);
        changeZalmeRexView.setTask(task);
        applyFilterThenStart(ZalmeRexFilter.class, task, changeZalmeRexView, new MakeupStatus.ZalmeRexStatus(), show);

        applyFinetuneFilterClick(TrimPointView.TrimLocation.EYE,
                ZalmeRexFilter.class);
    }

    private void showEyelidEditor(boolean show) {
        final ChangeEyeLidView changeEyeLidView = new ChangeEyeLidView(this);
        changeEyeLidView.setOnClickDownloadADProgressListener(new ResDownloadAdapter.OnDownloadProgressListener() {
            @Override
            public void onProgress(int i, int i2) {
                updateDownloadProgress(i, i2, changeEyeLidView);
            }
        });
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        EyeLidTask task = new EyeLidTask(this, this, facePoints);
        changeEyeLidView.setTask(task);
        applyFilterThenStart(EyeLidFilter.class, task, changeEyeLidView, new MakeupStatus.EyeLidStatus(), show);

        applyFinetuneFilterClick(TrimPointView.TrimLocation.EYE,
                EyeLidFilter.class);
    }

    private void showEyelineEditor(boolean z) {
        final ChangeEyeLineView changeEyeLineView = new ChangeEyeLineView(this);
        changeEyeLineView.setOnClickDownloadADProgressListener(new ResDownloadAdapter.OnDownloadProgressListener() {
            @Override
            public void onProgress(int i, int i2) {
                updateDownloadProgress(i, i2, changeEyeLineView);
            }
        });
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        EyeLineTask task = new EyeLineTask(this, this, facePoints);
        changeEyeLineView.setTask(task);
        applyFilterThenStart(EyeLineFilter.class, task, changeEyeLineView, new MakeupStatus.EyeLineStatus(), z);

        applyFinetuneFilterClick(TrimPointView.TrimLocation.EYE,
                EyeLineFilter.class);
    }

    /**
     * Necklace and the earring and hat editors below follow the eyewear pattern: no pre-render,
     * direct task start and sticker touch enabled.
     */
    private void showNecklaceEditor(boolean z) {
        MakeupStatus.NecklaceStatus necklaceStatus = new MakeupStatus.NecklaceStatus();
        NecklaceRes necklaceRes = new NecklaceRes(this);
        final SelectStickerView selectStickerView = new SelectStickerView(this, necklaceRes, necklaceRes,
                necklaceStatus,
                necklaceStatus);
        selectStickerView.setOnClickDownloadADProgressListener(new ResDownloadAdapter.OnDownloadProgressListener() {
            @Override
            public void onProgress(int i, int i2) {
                updateDownloadProgress(i, i2, selectStickerView);
            }
        });
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        NecklaceTask task = new NecklaceTask(this, this, facePoints);
        selectStickerView.setTask(task);
        startFilterTask(task, selectStickerView, necklaceStatus, z);

        stickerView.setCanTouchSticker(true);
    }

    private void showEarringEditor(boolean z) {
        MakeupStatus.EarringStatus earringStatus = new MakeupStatus.EarringStatus();
        EarringRes earringRes = new EarringRes(this);
        final SelectStickerView selectStickerView = new SelectStickerView(this, earringRes, earringRes,
                earringStatus,
                earringStatus);
        selectStickerView.setOnClickDownloadADProgressListener(new ResDownloadAdapter.OnDownloadProgressListener() {
            @Override
            public void onProgress(int i, int i2) {
                updateDownloadProgress(i, i2, selectStickerView);
            }
        });
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }
        EarringTask task = new EarringTask(this, this, facePoints);
        selectStickerView.setTask(task);
        startFilterTask(task, selectStickerView, earringStatus, z);
        stickerView.setCanTouchSticker(true);
    }

    private void showHatEditor(boolean z) {
        MakeupStatus.HatStatus hatStatus = new MakeupStatus.HatStatus();
        HatRes hatRes = new HatRes(this);
        final SelectStickerView selectStickerView = new SelectStickerView(this, hatRes, hatRes,
                hatStatus,
                hatStatus);
        selectStickerView.setOnClickDownloadADProgressListener(new ResDownloadAdapter.OnDownloadProgressListener() {
            @Override
            public void onProgress(int i, int i2) {
                updateDownloadProgress(i, i2, selectStickerView);
            }
        });
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo sgFaceInfo = SgFaceInfo.CREATOR.createFromParcel(FaceInfoCache.getFaceInfoParcel(this));
            FaceInfoManager.getInstance().setCurrentFace(sgFaceInfo);
            facePoints = sgFaceInfo.facePoints;
        }
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", 0).show();
            return;
        }

        HatTask task = new HatTask(this, this, facePoints);
        selectStickerView.setTask(task);
        startFilterTask(task, selectStickerView, hatStatus, z);
        stickerView.setCanTouchSticker(true);
    }

    /**
     * Binds and wires every view used later; the renderer is built here, so no editor can render
     * before onCreate reaches this call.
     */
    @SuppressLint({"CutPasteId", "ClickableViewAccessibility"})
    private void initViews() {
        contentLayout = (FrameLayout) findViewById(2131231327);
        stickerView = (BeautyStickerView) findViewById(2131230806);
        stickerView.setAllowSinglePointerMove(true);
        stickerView.setBitmap(BmpData.sSrcBmp);
        // The renderer receives the source and a mutable ARGB_8888 copy of it.
        Bitmap bitmap = BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_8888, true);
        renderer = new GPURenderer(BmpData.sSrcBmp, bitmap);
        renderer.setOnRenderListener(this);
        toolOverlay = findViewById(2131231701);
        optionContainer = (ViewGroup) findViewById(2131230830);
        subOptionContainer = (ViewGroup) findViewById(2131230836);
        finetuneButton = findViewById(2131230924);
        compareButton = (ImageView) findViewById(2131230863);
        // Holding the button shows the original picture
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            // Holds the displayed result between press and release so it can be put back.
            private Bitmap lastBitmap;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                logMakeupEvent("compare");
                int action = event.getAction();
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP: pressing shows the original without
                // stickers and releasing restores the saved result; every other action changes
                // nothing, and the touch is always consumed.
                if (action != 0) {
                    if (action == 1) {
                        stickerView.setBitmap(lastBitmap);
                        stickerView.setCanShowSticker(true);
                    }
                } else {
                    lastBitmap = stickerView.getBitmap();
                    stickerView.setBitmap(BmpData.sSrcBmp);
                    stickerView.setCanShowSticker(false);
                }
                return true;
            }
        });
        controlPanel = findViewById(2131231444);
        bottomBar = (MakeUpBottomBarView) findViewById(2131231443);
        bottomBar.setOnBottomBarListener(this);
        // The first item is selected but the bar stays disabled until prepareFaceRegions enables
        // it.
        bottomBar.setItemSelected(0);
        bottomBar.setBottomBarClickEnabled(false);
        findViewById(2131230849).setOnClickListener(this);
        findViewById(2131230914).setOnClickListener(this);
        tipView = findViewById(2131231233);
        if (FirstShowUtil.isFirstShow(this, "makeup")) {
            tipView.setVisibility(View.VISIBLE);
        }
        FrameLayout layout = (FrameLayout) findViewById(2131230807);
        LayoutInflater layoutInflater = getLayoutInflater();
        overlayView = findViewById(2131231709);
        // The panel is added without attaching at inflate time and consumes all touches, so the
        // picture underneath cannot be moved.
        editPanel = (ViewGroup) layoutInflater.inflate(2131361980, layout, false);
        layout.addView(editPanel);
        editPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        editPanel.setVisibility(View.GONE);
        // The magnifier is inflated without a parent, given a white background (-1 is opaque
        // white) and added to the edit panel.
        magnifierLayout = (ViewGroup) layoutInflater.inflate(2131361898, null);
        magnifierLayout.setVisibility(View.GONE);
        magnifierLayout.setBackgroundColor(-1);
        magnifierIcon = (IconImageView) magnifierLayout.findViewById(2131231124);
        // The magnifier shows the bitmap displayed at setup time, which is the source picture.
        magnifierIcon.setImageBitmap(stickerView.getBitmap());
        editPanel.addView(magnifierLayout);
        touchPoint3 = (TouchPointView) findViewById(2131231453);
        touchPoint1 = (TouchPointView) findViewById(2131231277);
        touchPoint2 = (TouchPointView) findViewById(2131231550);
        touchPoint3.setTouchPointViewTouchEvent(this);
        touchPoint1.setTouchPointViewTouchEvent(this);
        touchPoint2.setTouchPointViewTouchEvent(this);
        ViewGroup group = (ViewGroup) findViewById(2131230835);
        View view = layoutInflater.inflate(2131361979, group, false);
        // Layout params are copied from the inflated view with the bottom margin forced to 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams());
        params.bottomMargin = 0;
        group.addView(view, params);
        bottomPanel = group;
        group.setVisibility(View.GONE);
        // Cancelling manual placement leaves the screen the same way the back ad's positive button
        // does.
        findViewById(2131230922).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFromCameraPreview) {
                    if (isCameraFallback) {
                        goToPhotoSelector();
                    } else {
                        goToCameraScreen();
                    }
                } else {
                    goToPhotoSelector();
                }
            }
        });
        // Builds the face points from the three manually placed touch points
        findViewById(2131230923).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compareButton.setVisibility(View.VISIBLE);
                toolOverlay.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
                // The inverted image matrix maps view coordinates back to bitmap pixels; each
                // point uses its view's centre. Example: a view at x 100 with width 40 has centre
                // x 120 before mapping.
                Matrix imageMatrix = stickerView.getImageMatrix();
                Matrix matrix = new Matrix();
                imageMatrix.invert(matrix);
                float[] firstPoint = {touchPoint1.getX() + touchPoint1.getWidth() / 2.0F,
                        touchPoint1.getY() + touchPoint1.getHeight() / 2.0F};
                float[] secondPoint = {touchPoint2.getX() + touchPoint2.getWidth() / 2.0F,
                        touchPoint2.getY() + touchPoint2.getHeight() / 2.0F};
                float[] thirdPoint = {touchPoint3.getX() + touchPoint3.getWidth() / 2.0F,
                        touchPoint3.getY() + touchPoint3.getHeight() / 2.0F};
                matrix.mapPoints(firstPoint);
                matrix.mapPoints(secondPoint);
                matrix.mapPoints(thirdPoint);
                // Points are passed as fractions of the bitmap size. Example: pixel x 540 in a
                // 1080 wide bitmap becomes 0.5.
                float[] mappedPoints = mapTemplatePoints(faceTemplatePoints,
                        new PointF(firstPoint[0] / BmpData.sSrcBmp.getWidth(), firstPoint[1] / BmpData.sSrcBmp.getHeight()),
                        new PointF(secondPoint[0] / BmpData.sSrcBmp.getWidth(), secondPoint[1] / BmpData.sSrcBmp.getHeight()),
                        new PointF(thirdPoint[0] / BmpData.sSrcBmp.getWidth(), thirdPoint[1] / BmpData.sSrcBmp.getHeight()));
                editPanel.setVisibility(View.GONE);
                FaceInfoManager manager = FaceInfoManager.getInstance();
                // A single synthetic face replaces whatever detection produced, and its points are
                // read back through the manager before masks are prepared.
                SgFaceInfo[] infos = new SgFaceInfo[1];
                SgFaceInfo info = new SgFaceInfo();
                FacePoints newPoints = new FacePoints();
                newPoints.setPoints(mappedPoints);
                info.facePoints = newPoints;
                infos[0] = info;
                manager.setFaces(infos);
                facePoints = manager.getCurrentFace().facePoints;
                prepareFaceRegions();
            }
        });
    }

    // Rotates, scales and moves the template so that it matches the three picked points
    private float[] mapTemplatePoints(double[] dArr, PointF point1, PointF point2, PointF point3) {
        // The result has the template's length; an odd trailing value would leave its last slot at
        // 0.
        float[] fArr = new float[dArr.length];
        PointF pointF = new PointF(0.5194996F, 0.62777984F);
        float width = BmpData.sSrcBmp.getWidth();
        float height = BmpData.sSrcBmp.getHeight();
        // Y values of the template are scaled by this factor to correct its aspect for the
        // picture. Example: a 1000 x 1000 bitmap gives 1000 / 1223 * 1351 / 1000, about 1.105.
        float f = width / 1223.0F * 1351.0F / height;
        // The midpoint of the first two picked points, and pointF2 is halfway from it to the third
        // point; the template pivot is moved onto pointF2.
        float f2 = (point1.x + point2.x) / 2.0F;
        float f3 = (point1.y + point2.y) / 2.0F;
        PointF pointF2 = new PointF((point3.x + f2) / 2.0F, (point3.y + f3) / 2.0F);
        float dx = point3.x - f2;
        float dy = point3.y - f3;
        // Scale is the pixel length of the vector from the first two points' midpoint to the third
        // point, divided by the length of a fixed reference vector in the same corrected space.
        float f4 = (float) (Math.sqrt(dx * dx * width * width + dy * dy * height * height)
                / Math.sqrt(4.1566338e-05F * width * width + 0.0850362F * f * f * height * height));
        // Rotation is the angle of the fixed reference vector minus the angle of the picked
        // vector, both measured in pixel space.
        float atan2 = (float) (Math.atan2(0.29160967F * f * height, 0.006447196F * width)
                - Math.atan2(dy * height, dx * width));
        // Each template pair is moved into pixel space, rotated and scaled about the pivot,
        // shifted so the pivot lands on pointF2, and divided back by the bitmap size.
        for (int i = 0; i < dArr.length / 2; i++) {
            int xIndex = i * 2;
            int yIndex = xIndex + 1;
            PointF transformPoint = rotateAndScalePoint(new PointF((float) dArr[xIndex] * width, (float) dArr[yIndex] * f * height),
                    new PointF(pointF.x * width, pointF.y * f * height), atan2, f4);
            transformPoint.x = transformPoint.x + pointF2.x * width - pointF.x * width;
            // The y shift uses the corrected pivot height but the plain picture height for
            // pointF2, matching the space each value was built in.
            transformPoint.y = transformPoint.y + pointF2.y * height - pointF.y * f * height;
            fArr[xIndex] = transformPoint.x / width;
            fArr[yIndex] = transformPoint.y / height;
        }
        return fArr;
    }

    /**
     * Rotates a point about the base by subtracting the radian from its polar angle and multiplies
     * its distance by the scale. Example: point (10, 0), base (0, 0), radian pi/2 and scale 2 give
     * radius 10 and angle -pi/2, so the result is about (0, -20).
     */
    private PointF rotateAndScalePoint(PointF point, PointF base, float radian, float scale) {
        PointF newPoint = new PointF();
        float dx = point.x - base.x;
        float dy = point.y - base.y;
        float radius = (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
        float angle = ((float) Math.atan2((double) dy, (double) dx)) - radian;
        newPoint.x = (((float) (((double) radius) * Math.cos((double) angle))) * scale) + base.x;
        newPoint.y = base.y + ((((float) (((double) radius) * Math.sin((double) angle))) * scale));
        return newPoint;
    }
}
