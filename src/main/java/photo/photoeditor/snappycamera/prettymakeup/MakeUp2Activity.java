/*
 * Runs the makeup editing screen: it loads one photo, finds a face on it, and lets the user apply
 * makeup, hair and accessory tools before saving and sharing the result. onCreate picks the photo
 * source from the intent extras and ends in loadBitmapOnUi, which fits the picture into the static
 * BmpData holder, builds the views in initViews and starts detectFaces. Detection, a face chooser
 * or a manual three-point placement each end in runFaceProcessing; once its face-region and
 * acne-mark bitmaps are both in, onFaceDetected opens the theme tab. Bottom-bar clicks go through
 * onBottomItemClick to a show* method that pairs a panel view with a helper task, usually after a
 * GPU filter pass over BmpData.sFairBmp. State is shared through the facePoints field, the
 * FaceInfoHolder singleton, FacePointStore and the static BmpData and MakeupStatus values, and
 * releaseResources clears all of them when the screen hands over to another activity.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import app.face.FaceDetector;
import app.face.FaceInfoHolder;
import app.face.FacePointStore;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.beauty.shape.FilterWrapper;

import util.DensityUtil;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.box.lib.billingv6.billing.BillingClientLifecycle;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.RenderStatus;
import com.obvivex.libbeautycommon.crop.BitmapCropper;
import com.obvivex.libbeautycommon.detector.SgFaceInfo;
import com.obvivex.libbeautycommon.view.AbsBottomBarView;
import com.obvivex.libbeautycommon.view.BeautyStickerView;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libbeautycommon.view.OneKeyFairLoadingView;
import com.obvivex.libmakeup.adapter.DownloadListAdapter;
import com.obvivex.libmakeup.adapter.WigStoreDownloadListAdapter;
import com.obvivex.libmakeup.data.BrowOriData;
import com.obvivex.libmakeup.data.MakeupStatus;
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
import com.google.firebase.analytics.FirebaseAnalytics;

import d3.FaceRegionCallback;

import e3.BeautyListener;
import e3.SelectionListener;

import app.makeup.stats.StatsTracker;

import app.makeup.resource.MakeupItem;

import j3.FoundationController;
import j3.MakeupTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.makeup.unlock.AdFreeState;

import l3.FilterProcessor;

import m3.FilterManager;

import n3.StickerTask;

import o3.BitmapLoader;
import o3.FaceRegionLoader;

import unlock.dialog.NewUserPrivilegeDialog;

import org.obvivex.instafilter.filter.OnPostFilteredListener;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import photosave.ImageSaver;
import photosave.listener.ImageSaveCallback;

import photo.photoeditor.snappycamera.prettymakeup.ad.AdMobInterstitial;
import photo.photoeditor.snappycamera.prettymakeup.ad.FirebaseUtil;
import photo.photoeditor.snappycamera.prettymakeup.ad.SysConfig;
import photo.photoeditor.snappycamera.prettymakeup.ad.VideoADUnclockUtil;
import photo.photoeditor.snappycamera.prettymakeup.ad.ViewBackAdNativeNew;
import photo.photoeditor.snappycamera.prettymakeup.ad.ViewDownloadAdNativeNew;
import photo.photoeditor.snappycamera.prettymakeup.ad.ViewSaveAdNativeNew;
import photo.photoeditor.snappycamera.prettymakeup.purchase.OneTimeProductPurchaseStatusViewModel;
import photo.photoeditor.snappycamera.prettymakeup.purchase.PurchaseDialogAgent;
import photo.photoeditor.snappycamera.prettymakeup.purchase.PurchaseIds;
import photo.photoeditor.snappycamera.prettymakeup.view.IconImageView;
import photo.photoeditor.snappycamera.prettymakeup.view.LoadingView;
import photo.photoeditor.snappycamera.prettymakeup.view.TouchPointView;

import t3.BlushFilter;
import t3.BrowFilter;
import t3.DeGlossFilter;
import t3.EyeContactFilter;
import t3.ZalmeRexFilter;
import t3.EyeLidFilter;
import t3.EyeLineFilter;
import t3.EyeShadowFilter;
import t3.FilterRegistry;
import t3.HairColorFilter;
import t3.NoseShadowFilter;
import t3.RemovePouchFilter;
import t3.SmearFoundationFilter;
import t3.SmearLipstickFilter;
import t3.StereoFaceFilter;
import t3.WhiteToothFilter;

import u3.BlushHelper;
import u3.BrowHelper;
import u3.DeGlossHelper;
import u3.EarringHelper;
import u3.EyeContactHelper;
import u3.ZalmeRexHelper;
import u3.EyeLidHelper;
import u3.EyeLineHelper;
import u3.EyeShadowHelper;
import u3.EyewearHelper;
import u3.FinetuneFilterTask;
import u3.FoundationHelper;
import u3.HairColorHelper;
import u3.HatHelper;
import u3.LipstickHelper;
import u3.NecklaceHelper;
import u3.NoseShadowHelper;
import u3.OneKeyFairHelper;
import u3.RemovePouchHelper;
import u3.StereoFaceHelper;
import u3.ThemeMakeupHelper;
import u3.WhiteToothHelper;
import u3.WigMakeupHelper;

import bitmapcrop.BitmapCropListener;

import app.makeup.material.EarringMaterial;
import app.makeup.material.EyewearMaterial;
import app.makeup.material.HatMaterial;
import app.makeup.material.NecklaceMaterial;

import w3.MakeupEngine;

import app.makeup.util.EventTracker;
import app.makeup.util.HintOverlays;
import app.makeup.util.SkinToneSampler;

import ads2.InterstitialAdManager;

public class MakeUp2Activity extends AppCompatActivity
        implements AbsBottomBarView.BottomBarListener, View.OnClickListener,
        CanvasListener, FilterManager.FilterManagerCallback, TouchPointView.OnTouchPointListener {

    /**
     * Uri, file path and pixel width of the last image saved to the gallery; they are filled only
     * in the save callback's onSaved, and shareLastSavedImage needs all three set, with a width
     * above zero, before it opens the share screen.
     */
    private Uri shareUri;
    private String sharePath;
    private int shareWidth = 0;
    /**
     * Turns true once a save has finished; both exit paths (the back dialog and the back native
     * ad) log the "makeup_exit" event only while it is still false, so a saved session leaves
     * without that event.
     */
    private boolean savedFlag = false;

    /**
     * Interstitial holders are non-null only after the matching ad setup chose the interstitial
     * path over the native one; a non-null interstitialBackSave makes onBackPressed ignore presses
     * while its loading view shows and makes the back dialog show the interstitial.
     */
    private AdMobInterstitial interstitialBackSave;
    private AdMobInterstitial interstitialDownload;
    private AdMobInterstitial interstitialHairstyle;

    /**
     * Static flag set to true when face detection starts and cleared only when dismissLoading
     * really closes the loading dialog.
     */
    public static boolean loadingActive;
    /**
     * Built lazily by showLoading and set back to null after each dismissal, so every later
     * showLoading builds a fresh dialog.
     */
    private Dialog loadingDialog;

    /**
     * The view that shows the working picture: GPU renders, preview bitmaps, the compare swap,
     * stickers and the fine-tune touch and smear tasks all end up on it.
     */
    private BeautyStickerView beautySticker;
    /**
     * Created in initViews from the source bitmap and a mutable copy; its renders come back
     * through onGpuRenderFinished, which puts them on beautySticker.
     */
    private FilterManager filterManager;
    private MakeUpBottomBarView bottomBarView;

    private View mainLayer;
    private View toolContainer;
    /**
     * Holds the active tool panel as child 0; onBackPressed, applyStickerChange, the purchase
     * callbacks and the purchase-success observer all look at getChildAt(0) to find the current
     * panel.
     */
    private ViewGroup panelContainer;
    /**
     * Holds at most one full-screen fine-tune view, shown over the tool and panel areas by
     * setSwitchViewVisibility.
     */
    private ViewGroup secondaryPanel;
    /**
     * Its click listener is replaced each time a tool opens (setFineTuneClick or
     * setFineTuneSmearClick), so a tap always fine-tunes the tool opened last.
     */
    private View finetuneButton;

    private ViewGroup bottomBar;
    private IconImageView hintIconView;

    private ImageView compareButton;

    /**
     * Overlay used during manual face placement; it swallows every touch and carries the magnifier
     * bar.
     */
    private ViewGroup stickerContainer;

    /**
     * Landmark points of the primary face; most tools reload them from FacePointStore when this
     * field is null or empty, and the fine-tune and purchase paths also reload when the array
     * length is not 212.
     */
    private FacePoints facePoints;

    /**
     * The layout holding the three draggable placement markers; shown only while the user places
     * the face by hand.
     */
    private View bottomPanel;
    private Dialog exitDialog;
    Dialog backDialog;
    /**
     * While true, an empty or null purchase update shows "No valid purchase found" once and then
     * clears the flag again.
     */
    boolean noValidPurchase = false;

    /**
     * Scoped to this activity through ViewModelProvider; its purchaseIntent, loading and
     * skuDetailsMap values drive the billing flow and the purchase overlay.
     */
    OneTimeProductPurchaseStatusViewModel billingViewModel;
    private BillingClientLifecycle billingLifecycle;
    private PurchaseDialogAgent purchaseManager;

    /**
     * Native ad holders; each stays null unless the remote-config setup picked the native path, so
     * every use is guarded by a null check.
     */
    private ViewBackAdNativeNew backAdNative;
    private ViewSaveAdNativeNew saveAdNative;
    private ViewDownloadAdNativeNew downloadAdNative;
    private ViewDownloadAdNativeNew wigDownloadAdNative;

    private VideoADUnclockUtil unlockUtil;
    private FrameLayout adContainer;

    /**
     * Draggable markers for manual placement; in the OK handler the left and right markers give
     * the two eye points and the top marker is passed as the mouth point of computeFacePoints.
     */
    private TouchPointView topTouchPoint;
    private TouchPointView leftTouchPoint;
    private TouchPointView rightTouchPoint;

    /**
     * The bitmap as loaded or cropped, before loadBitmapOnUi fits it to the screen and stores it
     * as the BmpData source.
     */
    Bitmap cameraBitmap = null;

    /**
     * True while a save runs behind the save native ad; onSaved then does not open the share
     * screen itself and leaves that to the ad's back button through shareLastSavedImage.
     */
    private boolean saveInProgress = false;
    /**
     * Reset to false at the start of each save and read in onSaved, where it must be false for the
     * share screen to open directly.
     */
    private boolean saveAdShown;
    /**
     * Read from the intent in onCreate; decides whether retry, finish and exit go back to the
     * camera or to the photo picker.
     */
    private boolean fromCamera = false;
    private boolean fromOtherApp = false;
    private View loadingOverlay;
    private View tipsView;
    /**
     * Static handle to the running screen, set at the end of loadBitmapOnUi and cleared in
     * releaseResources.
     */
    public static MakeUp2Activity instance;

    // Normalized landmark template used when the user places the eye and mouth points by hand.
    private double[] faceTemplatePoints = new double[]{
            0.23342222, 0.4607561, 0.23533243, 0.49506515, 0.23867089, 0.5298265, 0.24375387, 0.5647687, 0.25089762, 0.5996201, 0.2604184, 0.6341092, 0.27263245, 0.66796446, 0.28671005, 0.7014441, 0.30341858, 0.7335709, 0.3225302, 0.7644074, 0.3438171, 0.7940162, 0.36705154, 0.8224596, 0.393013, 0.84848905, 0.42067054, 0.8736735, 0.45198002, 0.8950933, 0.48889726, 0.9098289, 0.533378, 0.91496086, 0.58396935, 0.9120825, 0.6246411, 0.89765036, 0.6581445, 0.8753845, 0.6872302, 0.8490049, 0.71464956, 0.8222316, 0.7389452, 0.7932287, 0.7606364, 0.76274425, 0.7796393, 0.7308832, 0.7958702, 0.69775045, 0.8092451, 0.6634509, 0.8206247, 0.6285564, 0.82969105, 0.59331363, 0.83620745, 0.55773115, 0.8399369, 0.52181697, 0.8406425, 0.48557964, 0.8380874, 0.44902736, 0.24889922, 0.4349572, 0.28117788, 0.39003178, 0.3373594, 0.37327802, 0.39922315, 0.38170695, 0.44835487, 0.40453807, 0.56596726, 0.40614474, 0.61687475, 0.38143176, 0.68331176, 0.3710702, 0.74747413, 0.383205, 0.79239285, 0.42431062, 0.514308, 0.48205173, 0.5123468, 0.5323924, 0.51038563, 0.5827331, 0.50842446, 0.63307375, 0.4655666, 0.6654253, 0.48926872, 0.6701868, 0.51671153, 0.67517674, 0.5474022, 0.66883445, 0.57564056, 0.6632277, 0.30998555, 0.48806265, 0.33564946, 0.47144377, 0.40990674, 0.47587028, 0.43907845, 0.49967825, 0.40528187, 0.5060044, 0.3351067, 0.5030355, 0.594076, 0.49809715, 0.62049776, 0.47376052, 0.69241166, 0.46695065, 0.72031295, 0.48352438, 0.69451034, 0.49640206, 0.6268042, 0.501925, 0.291828, 0.41847742, 0.33920813, 0.4113915, 0.39104995, 0.41566363, 0.44181633, 0.4317034, 0.5753068, 0.43384287, 0.6285492, 0.4160544, 0.6852739, 0.40917754, 0.7399979, 0.41312578, 0.3717763, 0.46609545, 0.36876586, 0.50975794, 0.37706247, 0.48518744, 0.65618604, 0.46225935, 0.66195476, 0.5033407, 0.65548956, 0.47876254, 0.4728322, 0.5010046, 0.5624134, 0.49678126, 0.46047354, 0.6068926, 0.58032304, 0.6027483, 0.4456051, 0.651369, 0.60142654, 0.6471429, 0.43267265, 0.76623905, 0.45928165, 0.743854, 0.4950211, 0.72932106, 0.52041537, 0.7346047, 0.54576916, 0.7284504, 0.5888147, 0.74228144, 0.62629235, 0.7634558, 0.6025401, 0.7905272, 0.56940114, 0.81131345, 0.52474934, 0.8196992, 0.48262104, 0.8126008, 0.4527815, 0.7927448, 0.44611773, 0.7663567, 0.4764878, 0.76047635, 0.52189, 0.7604621, 0.57298213, 0.7595972, 0.61069447, 0.76399094, 0.57437724, 0.76915514, 0.5227232, 0.77358466, 0.47642165, 0.7703929, 0.37706247, 0.48518744, 0.65548956, 0.47876254
    };

    /**
     * Runs face detection on the fitted source bitmap and routes the result: no faces opens the
     * failure dialog, several faces open a chooser, one face goes straight to runFaceProcessing.
     */
    private void detectFaces() {
        loadingActive = true;
        showLoading();
        FaceDetector.detect(getApplicationContext(), BmpData.getSrcBitmap(), new FaceDetector.FaceDetectCallback() {
            @Override
            public void onFacesDetected(final SgFaceInfo[] faceInfos) {
                // The loading dialog is left showing here; the failure dialog's continue button is
                // what dismisses it.
                if (faceInfos == null || faceInfos.length <= 0) {
                    showDetectFailDialog();
                    return;
                }

                // Every detected face goes into the shared holder first, so the chooser and
                // getPrimaryFace both work from the same list.
                final FaceInfoHolder holder = FaceInfoHolder.getInstance();
                holder.setFaces(faceInfos);

                // With more than one face the loading dialog closes so the user can tap a face;
                // the chooser is laid over the ad container and faded in over 300 ms.
                if (faceInfos.length > 1) {
                    dismissLoading();
                    findViewById(R.id.multplyFaceLayout).setVisibility(View.VISIBLE);

                    final MultiplyFaceChoseView faceChooser = new MultiplyFaceChoseView(MakeUp2Activity.this, beautySticker.getImageInfo());
                    adContainer.addView(faceChooser);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(faceChooser, "alpha", 0.0f, 1.0f);
                    alpha.setDuration(300L);
                    alpha.start();
                    faceChooser.setChooseFaceListener(new MultiplyFaceChoseView.ChooseFaceListener() {
                        @Override
                        public void onFaceChosen(SgFaceInfo f) {
                            showLoading();

                            holder.setPrimaryFace(f);
                            SgFaceInfo primaryFace = holder.getPrimaryFace();
                            // If the holder yields no primary face, facePoints keeps its previous
                            // value and processing still starts with it.
                            if (primaryFace != null) {
                                // Persisting the points lets later steps rebuild the primary face
                                // through FacePointStore.loadFacePoints whenever facePoints goes
                                // missing.
                                FacePointStore.saveFacePoints(MakeUp2Activity.this, primaryFace);
                                facePoints = primaryFace.points;
                            }

                            runFaceProcessing();

                            adContainer.removeView(faceChooser);
                            findViewById(R.id.multplyFaceLayout).setVisibility(View.GONE);
                        }
                    });

                } else {
                    // Single-face path: takes whatever primary face the holder reports after
                    // setFaces and stores it the same way as a chosen face.
                    SgFaceInfo primaryFace = holder.getPrimaryFace();
                    if (primaryFace != null) {
                        FacePointStore.saveFacePoints(MakeUp2Activity.this, primaryFace);
                        facePoints = primaryFace.points;
                    }

                    runFaceProcessing();
                }
            }
        });
    }

    /**
     * Starts the region loader on the source bitmap and face points; each callback fills one
     * static BmpData bitmap, and whichever of the face-region or acne-mark callbacks arrives
     * second calls onFaceDetected, since both checks need both bitmaps.
     */
    private void runFaceProcessing() {
        FaceRegionLoader.create(getApplicationContext(), BmpData.getSrcBitmap(), facePoints, new FaceRegionCallback() {
            @Override
            public void onFaceRegion(Bitmap bitmap) {
                BmpData.sFaceRegionBmp = bitmap;
                if (bitmap != null && BmpData.sAcneMarkBmp != null) {
                    onFaceDetected();
                }
            }

            @Override
            public void onAcneMark(Bitmap bitmap) {
                BmpData.sAcneMarkBmp = bitmap;
                if (BmpData.sFaceRegionBmp != null && bitmap != null) {
                    onFaceDetected();
                }
            }

            @Override
            public void onHairRegion(Bitmap bitmap) {
                BmpData.sHairRegionBmp = bitmap;
            }
        }).execute();

        // The bottom bar is enabled as soon as the loader starts, without waiting for any region
        // callback.
        bottomBarView.setBottomBarClickEnabled(true);

        // The skin level is worked out only while it still holds -1, so later runs keep the first
        // value; it samples the photo colour at landmarks 6, 80, 26 and 81 and turns that colour
        // into a luminance level.
        if (MakeupStatus.SkinColorLevel == -1 && BmpData.getSrcBitmap() != null) {
            int[] faceColor = SkinToneSampler.sampleFaceColor(
                    BmpData.getSrcBitmap(),
                    facePoints.getPoint(6),
                    facePoints.getPoint(80),
                    facePoints.getPoint(26),
                    facePoints.getPoint(81));
            MakeupStatus.SkinColorLevel = SkinToneSampler.luminanceLevel(faceColor);
        }
    }

    /**
     * Non-cancelable dialog shown when detection finds no face; the user can retry with a new
     * photo or continue and place the face by hand.
     */
    private void showDetectFailDialog() {
        if (this.isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.setContentView(R.layout.no_face_detect_dialog);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving goes through the start helpers, which finish this screen and release its
                // shared state.
                if (fromCamera) {
                    startStickerCameraActivity();
                } else {
                    startSinglePhotoSelector();
                }
            }
        });
        dialog.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to manual placement: shows the overlay, the sticker container and the
                // marker panel, and hides the main layer and compare button; the OK button in
                // initViews reverses these visibilities.
                dialog.dismiss();
                dismissLoading();
                loadingOverlay.setVisibility(View.VISIBLE);
                stickerContainer.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.VISIBLE);
                mainLayer.setVisibility(View.GONE);
                compareButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shown when no source bitmap could be produced at all; its single button leaves the screen
     * the same way as retry.
     */
    private void showNoFaceDialog() {
        if (this.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
        dialog.setContentView(R.layout.no_face_found_dialog);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.noFaceBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromCamera) {
                    startStickerCameraActivity();
                } else {
                    startSinglePhotoSelector();
                }
            }
        });
    }

    /**
     * Needs the BmpData source bitmap to be set already, since it reads it several times;
     * loadBitmapOnUi calls it only after that check passes.
     */
    @SuppressLint({"CutPasteId", "ClickableViewAccessibility"})
    private void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.adView);

        beautySticker = (BeautyStickerView) findViewById(R.id.superSticker);
        beautySticker.setAllowSinglePointerMove(true);
        beautySticker.setBitmap(BmpData.getSrcBitmap());
        // Bitmap.copy with true gives a mutable ARGB_8888 copy, which becomes the filter manager's
        // second bitmap next to the source.
        Bitmap copy = BmpData.getSrcBitmap().copy(Bitmap.Config.ARGB_8888, true);
        filterManager = new FilterManager(BmpData.getSrcBitmap(), copy);
        filterManager.setCallback(this);

        mainLayer = findViewById(R.id.mainLayer);
        panelContainer = (ViewGroup) findViewById(R.id.fragment_container);
        secondaryPanel = (ViewGroup) findViewById(R.id.fullScreenContainer);
        finetuneButton = findViewById(R.id.fineTuneButton);

        compareButton = (ImageView) findViewById(R.id.compareButton);
        // Press-and-hold compare: on down it saves the current picture and shows the untouched
        // source without stickers, and on up or cancel it restores the saved picture and stickers;
        // the "compare" event is logged for each touch event received, moves included.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            private Bitmap savedBitmap;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                trackAction("compare");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        savedBitmap = beautySticker.getBitmap();
                        beautySticker.setBitmap(BmpData.getSrcBitmap());
                        beautySticker.setCanShowSticker(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        beautySticker.setBitmap(savedBitmap);
                        beautySticker.setCanShowSticker(true);
                        break;
                }
                // Returning true keeps the touch stream, so the up or cancel event that restores
                // the picture reaches this listener.
                return true;
            }
        });

        toolContainer = findViewById(R.id.tool_container);
        bottomBarView = (MakeUpBottomBarView) findViewById(R.id.bottombar);
        bottomBarView.setOnBottomBarListener(this);
        // The first tab is marked selected but clicks stay off until runFaceProcessing enables the
        // bar.
        bottomBarView.setItemSelected(0);
        bottomBarView.setBottomBarClickEnabled(false);

        View backBtn = findViewById(R.id.backButton);
        backBtn.setOnClickListener(this);
        View saveBtn = findViewById(R.id.saveButton);
        saveBtn.setOnClickListener(this);

        tipsView = findViewById(R.id.tipsLayout);
        // The tips layout shows only when markFirstShow reports a first show for "makeup"; its
        // visibility later drives the hairstyle scroll hint in showFaceLoadingDialog and is
        // cleared by showWigMakeup.
        if (HintOverlays.markFirstShow(this, "makeup")) {
            tipsView.setVisibility(View.VISIBLE);
        }

        FrameLayout stickerWrapper = (FrameLayout) findViewById(R.id.stickerViewWrapper);
        LayoutInflater inflater = getLayoutInflater();

        loadingOverlay = findViewById(R.id.loadingOverlay);
        stickerContainer = (ViewGroup) inflater.inflate(R.layout.sticker_edit_overlay, stickerWrapper, false);
        stickerWrapper.addView(stickerContainer);
        // Consumes every touch so nothing under the placement overlay reacts while it is up.
        stickerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        stickerContainer.setVisibility(View.GONE);

        // Magnifier bar, shown by onTouchDown around the touched spot and hidden by onTouchRelease.
        bottomBar = (ViewGroup) inflater.inflate(R.layout.fragment_bottombar, null);
        bottomBar.setVisibility(View.GONE);
        bottomBar.setBackgroundColor(Color.WHITE);
        hintIconView = (IconImageView) bottomBar.findViewById(R.id.hint_icon_image_view);
        hintIconView.setImageBitmap(beautySticker.getBitmap());
        stickerContainer.addView(bottomBar);

        topTouchPoint = (TouchPointView) findViewById(R.id.top_touch);
        leftTouchPoint = (TouchPointView) findViewById(R.id.left_touch);
        rightTouchPoint = (TouchPointView) findViewById(R.id.right_touch);
        // The activity listens to all three markers; their down, move and release events drive the
        // magnifier bar.
        topTouchPoint.setTouchPointViewTouchEvent(this);
        leftTouchPoint.setTouchPointViewTouchEvent(this);
        rightTouchPoint.setTouchPointViewTouchEvent(this);

        ViewGroup barLayout = (ViewGroup) findViewById(R.id.leftright_point);
        View barBgView = inflater.inflate(R.layout.item_bottom_bar_bg, barLayout, false);
        // The background keeps the size from its inflated layout params, copied into
        // RelativeLayout params with the bottom margin forced to zero.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(barBgView.getLayoutParams());
        lp.bottomMargin = 0;
        barLayout.addView(barBgView, lp);
        bottomPanel = barLayout;
        barLayout.setVisibility(View.GONE);

        // Lets the user give up on manual placement and pick another photo, by the same route as
        // retry.
        findViewById(R.id.finishButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromCamera) {
                    startStickerCameraActivity();
                } else {
                    startSinglePhotoSelector();
                }
            }
        });
        // Turns the three marker centres into normalized image points, builds a full landmark set
        // from the template, and installs it as the only face before running region processing.
        findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compareButton.setVisibility(View.VISIBLE);
                mainLayer.setVisibility(View.VISIBLE);
                loadingOverlay.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);

                // The inverse of the image matrix maps view coordinates back to source pixels; for
                // example, with a pure 0.5 scale a centre at (150, 200) maps to (300, 400), which
                // on a 600x800 source normalizes to (0.5, 0.5).
                Matrix m = beautySticker.getImageMatrix();
                Matrix inverse = new Matrix();
                m.invert(inverse);

                // getX and getY give the view's top-left corner, so half the width and height are
                // added to use the marker's centre.
                float[] leftFloats = new float[]{
                        leftTouchPoint.getX() + leftTouchPoint.getWidth() / 2.0F,
                        leftTouchPoint.getY() + leftTouchPoint.getHeight() / 2.0F};
                float[] rightFloats = new float[]{
                        rightTouchPoint.getX()
                                + rightTouchPoint.getWidth() / 2.0F,
                        rightTouchPoint.getY()
                                + rightTouchPoint.getHeight() / 2.0F};
                float[] topFloats = new float[]{
                        topTouchPoint.getX() + topTouchPoint.getWidth() / 2.0F,
                        topTouchPoint.getY() + topTouchPoint.getHeight() / 2.0F};
                inverse.mapPoints(leftFloats);
                inverse.mapPoints(rightFloats);
                inverse.mapPoints(topFloats);
                // Division by the source size gives values from 0 to 1 for points inside the
                // picture, the same scale the template uses.
                float leftX = leftFloats[0] / BmpData.getSrcBitmap().getWidth();
                float leftY = leftFloats[1] / BmpData.getSrcBitmap().getHeight();
                PointF leftPointF = new PointF(leftX, leftY);
                float rightX = rightFloats[0] / BmpData.getSrcBitmap().getWidth();
                float rightY = rightFloats[1] / BmpData.getSrcBitmap().getHeight();
                PointF rightPointF = new PointF(rightX, rightY);
                float topX = topFloats[0] / BmpData.getSrcBitmap().getWidth();
                float topY = topFloats[1] / BmpData.getSrcBitmap().getHeight();
                PointF topPointF = new PointF(topX, topY);

                // The template is rotated, scaled and moved so that it fits the two eyes and mouth
                // the user placed.
                float[] floats = computeFacePoints(faceTemplatePoints, leftPointF, rightPointF, topPointF);

                // The placement overlay is hidden before processing starts, so the edited picture
                // is visible again.
                stickerContainer.setVisibility(View.GONE);

                FaceInfoHolder holder = FaceInfoHolder.getInstance();
                SgFaceInfo faceInfo = new SgFaceInfo();
                FacePoints points = new FacePoints();
                points.setPoints(floats);
                faceInfo.points = points;
                // Replaces any detected faces with this one face, and stores it like a detected one.
                holder.setFaces(new SgFaceInfo[]{faceInfo});
                FacePointStore.saveFacePoints(MakeUp2Activity.this, faceInfo);

                SgFaceInfo primaryFace = holder.getPrimaryFace();
                // The holder has just been given this single face, so its primary face is the
                // placed one; its points become facePoints for every later tool.
                facePoints = primaryFace.points;
                runFaceProcessing();
            }
        });
    }

    /**
     * CLEAR_TOP brings the camera screen back to the top of the stack; releaseResources runs after
     * finish so the next session starts with cleared static state.
     */
    private void startStickerCameraActivity() {
        Intent intent = new Intent(this, StickerCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        releaseResources();
    }

    /**
     * Same exit as the camera route but to the picker; the transition override is requested before
     * startActivity here.
     */
    private void startSinglePhotoSelector() {
        Intent intent = new Intent(this, MkSinglePhotoSelectorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();
        releaseResources();
    }

    /**
     * Reuses the current dialog when there is one, and never shows it twice or while the activity
     * is finishing.
     */
    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.transparent_dialog);
            loadingDialog.setContentView(new LoadingView(this));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing() && !MakeUp2Activity.this.isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Closes only a showing dialog of a live activity; otherwise the dialog and loadingActive are
     * left as they are.
     */
    @Override
    public void dismissLoading() {
        boolean destroyed = MakeUp2Activity.this.isDestroyed();
        if (loadingDialog != null && loadingDialog.isShowing()
                && !MakeUp2Activity.this.isFinishing()
                && !destroyed) {
            loadingDialog.dismiss();
            loadingActive = false;
            loadingDialog = null;
        }
    }

    /**
     * Logs one analytics event whose name and parameter key are the same string, with the action
     * as the value.
     */
    void trackAction(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("A_MakeupMain_Event", action);
        StatsTracker.track("A_MakeupMain_Event", params);
    }

    /**
     * Creates the save native ad; when the back native ad already exists it is linked to it, which
     * is why loadBackAdConfig creates the back ad first.
     */
    private void loadSaveNativeAd() {
        saveAdNative = new ViewSaveAdNativeNew(this, adContainer);
        if (backAdNative != null) {
            saveAdNative.setViewBackAdNative(backAdNative);
        }
        saveAdNative.setOnSaveAdNativeItemListener(new ViewSaveAdNativeNew.onSaveAdNativeItemListener() {
            @Override
            public void onBackClicked() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    /**
     * Leaves fine-tune mode: clears the trim, touch and smear hooks on the picture view, makes
     * stickers touchable, removes the secondary view, shows the fine-tune button and main layer,
     * and redraws the face canvas without erase.
     */
    private void resetAfterFilter() {
        beautySticker.resetTrimPointView();
        beautySticker.resetTouchView();
        beautySticker.resetSmearTask();
        beautySticker.setCanTouchSticker(true);
        setSwitchViewVisibility(null);
        setMaskVisible(true);
        setImageVisible(true);
        updateFaceCanvas(false);
    }

    /**
     * Restores the stored primary face whenever the points are missing or the array length is not
     * 212, before handing them to the picture view.
     */
    private void updateFaceCanvas(boolean erase) {
        if (facePoints == null || facePoints.getPoints().length != 212) {
            SgFaceInfo primaryFace = SgFaceInfo.CREATOR.createFromParcel(FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(primaryFace);
            facePoints = primaryFace.points;
        }

        beautySticker.setFacePoints(facePoints, erase);
    }

    /**
     * A null filter becomes a plain GPUImageFilter; a render is requested in both branches, and
     * the filter is swapped only when it is a different instance.
     */
    @Override
    public void onSelectFilter(GPUImageFilter filter) {
        if (filter == null) {
            filter = new GPUImageFilter();
        }
        if (filterManager.getFilter() != filter) {
            filterManager.setFilter(filter);
            filterManager.requestRender();
        } else {
            filterManager.requestRender();
        }
    }

    /**
     * Done and cancel are handled the same way; the filter chosen during preview is kept in both
     * cases.
     */
    @Override
    public void onFilterPreviewDone(GPUImageFilter filter, View parent) {
        resetAfterFilter();
    }

    @Override
    public void onFilterPreviewCancel(GPUImageFilter filter, View parent) {
        resetAfterFilter();
    }

    /**
     * Back is handled step by step: ignored while the interstitial is loading, then it closes the
     * purchase overlay, then the wig store, then shows the back native ad if loaded, else the exit
     * dialog; super is never called, so system back does not finish the screen by itself.
     */
    @Override
    public void onBackPressed() {
        if (interstitialBackSave != null && interstitialBackSave.isLoadingShowing()) {
            return;
        }

        if (findViewById(R.id.purchaseDialog).getVisibility() == View.VISIBLE) {
            findViewById(R.id.purchaseDialog).setVisibility(View.GONE);
            return;
        }

        if (panelContainer != null) {
            View child = panelContainer.getChildAt(0);
            if (child != null && child instanceof ChangeWigView) {
                ChangeWigView wigView = (ChangeWigView) child;
                if (wigView.isWigStoreShowing()) {
                    wigView.resetStoreSelection();
                    return;
                }
            }
        }

        if (backAdNative != null && backAdNative.ismBackNativeLoaded()) {
            backAdNative.show();
            return;
        }
        showBackDialog();
    }

    /**
     * The on-screen back button skips the overlay and store checks and goes straight to the ad or
     * the exit dialog.
     */
    private void onBackAction() {
        trackAction("back");
        if (backAdNative != null && backAdNative.ismBackNativeLoaded()) {
            backAdNative.show();
        } else {
            showBackDialog();
        }
    }

    /**
     * Saves the current result in one of two ways: behind the save native ad, where sharing waits
     * for the ad's back button, or with the on-screen progress views, where sharing opens as soon
     * as the file is written.
     */
    private void onSaveAction() {
        trackAction("save");
        try {
            FirebaseAnalytics.getInstance(this).a("Save_MakeupMain", null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        EventTracker.init(this);
        EventTracker.logEvent(this, "makeup_share");
        EventTracker.logAction(this, "share", true);
        savedFlag = false;
        // The ad view stays disabled while saving; resetSaveUi or shareLastSavedImage enables it
        // again.
        findViewById(R.id.adView).setEnabled(false);
        saveAdShown = false;

        // The ad path sets saveInProgress before starting the save so that progress goes to the ad
        // and onSaved does not open sharing itself.
        if (saveAdNative != null && saveAdNative.ismSaveNativeLoaded()) {
            saveInProgress = true;
            saveBitmapToGallery(beautySticker.getResultBitmap(), false);

            saveAdNative.show(new ViewSaveAdNativeNew.onSaveprogressCallBack() {
                @Override
                public void onSaving(int process) {
                }

                @Override
                public void onBackClicked() {
                    shareLastSavedImage();
                }
            });
            // The save button is enabled again right after the ad is shown, even though the file
            // may still be writing.
            findViewById(R.id.saveButton).setEnabled(true);
        } else {
            saveInProgress = false;
            findViewById(R.id.saveProgress).setVisibility(View.VISIBLE);
            findViewById(R.id.saveMsg).setVisibility(View.VISIBLE);
            saveBitmapToGallery(beautySticker.getResultBitmap(), true);
        }
    }

    /**
     * Does nothing until onSaved has recorded the uri, path and width, so a tap before the file is
     * written opens nothing.
     */
    private void shareLastSavedImage() {
        if (this.shareUri != null && this.sharePath != null && this.shareWidth > 0) {
            openShareActivity(this.shareUri, this.sharePath, this.shareWidth);
            findViewById(R.id.adView).setEnabled(true);
        }
    }

    /**
     * Opens the share screen with request code 0; onActivityResult reloads the ads when that
     * screen returns result 1. When a theme is selected its name is logged as well.
     */
    private void openShareActivity(Uri ur, String path, int width) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("keyShareBmp", ur.toString());
        intent.putExtra("shareBmpWidth", width);
        intent.putExtra("keyShareBmpPath", path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        exitDialog = null;

        try {
            if (!TextUtils.isEmpty(MakeupStatus.ThemeStatus.sCurSelectThemeName)) {
                Map<String, String> tp = new HashMap<String, String>();
                tp.put("Save", MakeupStatus.ThemeStatus.sCurSelectThemeName);
                StatsTracker.track("makeup_theme", tp);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a PNG to DCIM; the callbacks send progress to the save ad in the ad
     * path, record the share data on success, and reset the save views on error.
     */
    private void saveBitmapToGallery(Bitmap output, boolean isDone) {
        savedFlag = false;
        final Bitmap bitmap = output;

        ImageSaver.saveBitmap(PrettyMakeupApplication.getAppContext(), output, SaveDIR.DCIM, Bitmap.CompressFormat.PNG,
                new ImageSaveCallback() {
                    private void resetSaveUi() {
                        findViewById(R.id.adView).setEnabled(true);
                        findViewById(R.id.saveProgress).setVisibility(View.GONE);
                        findViewById(R.id.saveMsg).setVisibility(View.GONE);
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (saveInProgress && saveAdNative != null) {
                            saveAdNative.setProgressReal(progress);
                        }
                    }

                    @Override
                    public void onSaved(String filename, Uri uri) {
                        savedFlag = true;
                        shareUri = uri;
                        sharePath = filename;
                        // The width comes from the saved bitmap itself and is passed to the share
                        // screen as "shareBmpWidth".
                        shareWidth = bitmap.getWidth();

                        // Only the plain save path opens sharing here; the ad path waits for the
                        // ad's back button.
                        if (!saveInProgress && !saveAdShown) {
                            resetSaveUi();
                            openShareActivity(shareUri, sharePath, shareWidth);
                        }
                    }

                    @Override
                    public void onSaveError(Exception e) {
                        // On failure the progress views are hidden and the ad view enabled again,
                        // with no message and no share.
                        resetSaveUi();
                    }
                });
    }

    /**
     * Sets up billing observers, then picks the photo source from the intent: another app, the
     * camera or the picker. Every branch reaches loadBitmapOnUi except a failed crop, which only
     * shows a toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_up);

        trackAction("oncreate");
        try {
            FirebaseAnalytics.getInstance(this).a("Enter_MakeupMain", null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        billingViewModel = new ViewModelProvider(this).get(OneTimeProductPurchaseStatusViewModel.class);

        PrettyMakeupApplication application = (PrettyMakeupApplication) getApplication();
        billingLifecycle = application.getBillingClientLifecycle();

        // A non-null flow parameter starts the billing flow; a null one shows a connection-failed
        // toast.
        billingViewModel.purchaseIntent.observe(MakeUp2Activity.this,
                new Observer<BillingFlowParams>() {
                    @Override
                    public void onChanged(BillingFlowParams productDetails) {
                        if (productDetails != null) {
                            billingLifecycle.launchBillingFlow(MakeUp2Activity.this, productDetails);
                        } else {
                            Toast.makeText(MakeUp2Activity.this, "Connect failed", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

        // Registers each purchase received, and reports an empty list only while noValidPurchase
        // is set.
        billingLifecycle.oneTimePurchases.observe(MakeUp2Activity.this,
                new Observer<List<Purchase>>() {
                    @Override
                    public void onChanged(List<Purchase> purchases) {
                        if (purchases != null) {
                            updatePurchases(purchases);
                        }
                        if (noValidPurchase) {
                            if (purchases == null || purchases.size() == 0) {
                                Toast.makeText(MakeUp2Activity.this,
                                        "No valid purchase found", Toast.LENGTH_SHORT)
                                        .show();
                                noValidPurchase = false;
                            }
                        }
                    }
                });

        // The purchase overlay follows the view model's loading state; a null value leaves it
        // unchanged.
        billingViewModel.loading.observe(MakeUp2Activity.this,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean loading) {
                        if (loading != null) {
                            try {
                                if (loading) {
                                    findViewById(R.id.purchaseDialog).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.purchaseDialog).setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });

        fromOtherApp = getIntent().getBooleanExtra("isFromOtherApp", false);
        fromCamera = getIntent().getBooleanExtra("isFromCameraPreview", false);
        // With the camera_ori_img extra the image is cropped first; without it the intent data uri
        // is loaded directly.
        if (fromOtherApp) {
            Uri imgUri = getIntent().getParcelableExtra("camera_ori_img");
            if (imgUri != null) {
                BitmapCropper cropper = BitmapCropper.getInstance();
                cropper.reset();
                cropper.setSource(getApplicationContext(), imgUri);
                cropper.startCrop(new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap cropped) {
                        // A null or recycled crop stops here, so loadBitmapOnUi never runs and the
                        // screen stays without a picture.
                        if (cropped == null || cropped.isRecycled()) {
                            Toast.makeText(MakeUp2Activity.this, "Sorry,Can not find the image", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The crop goes into BmpData.sCameraBmp, the same static the camera
                            // path reads.
                            BmpData.sCameraBmp = cropped;
                            cameraBitmap = BmpData.sCameraBmp;
                            loadBitmapOnUi();
                        }
                    }
                });
            } else {
                cameraBitmap = BitmapLoader.load(this, getIntent().getData());
                loadBitmapOnUi();
            }
        } else if (fromCamera) {
            // The camera path prefers the bitmap already held in memory and falls back to loading
            // the intent data.
            if (BmpData.sCameraBmp == null) {
                cameraBitmap = BitmapLoader.load(this, getIntent().getData());
                loadBitmapOnUi();
            } else {
                cameraBitmap = BmpData.sCameraBmp;
                loadBitmapOnUi();
            }
        } else {
            Uri imgUri = getIntent().getParcelableExtra("photo_uri_img");
            if (imgUri != null) {
                BitmapCropper cropper = BitmapCropper.getInstance();
                cropper.reset();
                cropper.setSource(getApplicationContext(), imgUri);
                cropper.startCrop(new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap cropped) {
                        if (cropped == null || cropped.isRecycled()) {
                            Toast.makeText(MakeUp2Activity.this, "Sorry,Can not find the image", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            BmpData.sCameraBmp = cropped;
                            cameraBitmap = BmpData.sCameraBmp;
                            loadBitmapOnUi();
                        }
                    }
                });
            } else {
                cameraBitmap = BitmapLoader.load(this, getIntent().getData());
                loadBitmapOnUi();
            }
        }

        // Boolean.FALSE.equals is true only for an explicit FALSE, so a null ad-free state skips
        // the preload.
        if (Boolean.FALSE.equals(AdFreeState.freeStatus.getValue())) {
            InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance("backsave_int");
            interstitialAdManager.load(this, null);
        }
    }

    /**
     * Restores the stored face if needed and finishes the screen when no points can be recovered;
     * otherwise it starts the one-key fair helper and opens the theme tab.
     */
    private void onFaceDetected() {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
            if (facePoints == null) {
                finish();
                return;
            }
        }

        new OneKeyFairHelper(this, this, facePoints).start();
        // Goes through the normal bottom-bar handler, so the theme tab gets the same setup as a
        // user tap.
        onBottomItemClick(findViewById(R.id.sb_btn_theme), 0);
    }

    /**
     * Shows the one-key fair animation in a full-screen dialog pinned to the top-left, screen-wide
     * and 4:3 tall (1080 px wide gives 1440 px tall); when the animation ends it may hint at the
     * hairstyle tab and offer the new-user dialog.
     */
    private void showFaceLoadingDialog() {
        Dialog dialog = new Dialog(this, R.style.transparent_dialog);
        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        lp.width = DensityUtil.getScreenWidth(this);
        lp.height = (int) (lp.width * 4.0F / 3.0F);
        window.setAttributes(lp);
        OneKeyFairLoadingView view = new OneKeyFairLoadingView(this, dialog);
        view.setOnAutoFairAnimListener(new OneKeyFairLoadingView.AutoFairAnimListener() {
            @Override
            public void onAnimEnd() {
                // While the first-run tips are visible the bar scrolls to the hairstyle tab and
                // scrolls back to the first item 1500 ms later.
                if (tipsView.getVisibility() == View.VISIBLE) {
                    int tabIndex = bottomBarView.getItemIndex(findViewById(R.id.sb_btn_hairstyle));
                    bottomBarView.scrollToItem(tabIndex);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomBarView.scrollToItem(0);
                        }
                    }, 1500L);
                }

                // The new-user dialog needs all of these: ads not switched off, the remote flag
                // on, a reward ad loaded, a first show for its key and a live activity.
                if (Boolean.FALSE.equals(AdFreeState.freeStatus.getValue())) {
                    if (!FirebaseUtil.shouldShowAD("new_prettymakeup_pop_newuser_privilege")) {
                        return;
                    }

                    if (!unlockUtil.getUnclockUtil(MakeUp2Activity.this).isAdLoaded()) {
                        return;
                    }

                    if (HintOverlays.markFirstShow(MakeUp2Activity.this, "show_new_user_privilege_dialog")) {
                        if (MakeUp2Activity.this.isFinishing()) {
                            return;
                        }

                        NewUserPrivilegeDialog dialog = new NewUserPrivilegeDialog(MakeUp2Activity.this);
                        // The dialog's store button selects and scrolls to the hairstyle tab and
                        // opens the wig panel with its store popped up.
                        dialog.setStoreListener(new NewUserPrivilegeDialog.HairstyleStoreListener() {
                            @Override
                            public void onHairstyleStoreClick() {
                                int tabIndex = bottomBarView.getItemIndex(findViewById(R.id.sb_btn_hairstyle));
                                bottomBarView.setItemSelected(tabIndex);
                                bottomBarView.scrollToItem(tabIndex);

                                showWigMakeup(true, true);
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        if (!dialog.isShowing() && !this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Runs on the UI thread, since it creates and changes views. It fits the loaded picture to the
     * screen, shows the no-face dialog if there is still no source, and otherwise builds the
     * views, records the bitmap size, starts detection and sets up ads and purchases.
     */
    private void loadBitmapOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
                    // If cameraBitmap is null or recycled, whatever source BmpData already held is
                    // kept and used.
                    BmpData.setsSrcBmp(BitmapLoader.fitToScreen(cameraBitmap, MakeUp2Activity.this));
                }

                if (BmpData.getSrcBitmap() == null) {
                    showNoFaceDialog();
                    return;
                }

                // sFairBmp starts as the fitted source; applyFilterAsync and the theme tool use it
                // as their base picture.
                BmpData.sFairBmp = BmpData.getSrcBitmap();
                // initViews must come before detectFaces, because the detection callbacks use
                // beautySticker, adContainer and bottomBarView.
                initViews();

                BmpData.sBmpWidth = BmpData.getSrcBitmap().getWidth();
                BmpData.sBmpHeight = BmpData.getSrcBitmap().getHeight();
                detectFaces();

                initAdsSafely();
                unlockUtil = VideoADUnclockUtil.getUnclockUtil(MakeUp2Activity.this);
                purchaseManager = new PurchaseDialogAgent(MakeUp2Activity.this);

                // On a successful purchase the wig store, the purchase dialog and the purchase
                // overlay are all closed.
                AdFreeState.purchaseSuccess.observe(MakeUp2Activity.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean b) {
                        if (b != null && b) {
                            View v = panelContainer.getChildAt(0);
                            if (v instanceof ChangeWigView) {
                                ((ChangeWigView) v).dismissWigStore();
                            }

                            if (purchaseManager != null) {
                                purchaseManager.dismissDialog();
                            }

                            findViewById(R.id.purchaseDialog).setVisibility(View.GONE);
                        }
                    }
                });
                instance = MakeUp2Activity.this;
            }
        });
    }

    /**
     * Ads are set up only for an explicit FALSE ad-free state, and any exception is swallowed so
     * ad setup cannot stop the picture from loading.
     */
    private void initAdsSafely() {
        try {
            if (Boolean.FALSE.equals(AdFreeState.freeStatus.getValue())) {
                loadBackAdConfig();
                loadDownloadAdConfig();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads two remote rate strings; the overall rate can turn the back and save ads off unless
     * PrettyMakeupApplication.memoryFlag is set, and the second rate picks native ads or the
     * shared interstitial.
     */
    private void loadBackAdConfig() {
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            String backAllRate = remoteConfig.getString("new_prettymakeup_backsave_all_rate");
            String backNativeOrInterstitialRate = remoteConfig.getString("new_prettymakeup_backsave_native_or_interstitial_rate");
            boolean backAdConfig = SysConfig.isADshow(100, backAllRate);
            boolean backAdShowImage = SysConfig.isADshow(100, backNativeOrInterstitialRate);
            if (!PrettyMakeupApplication.memoryFlag) {
                if (!backAdConfig) {
                    return;
                }
            }

            // The back native ad is created before the save native ad so that loadSaveNativeAd can
            // link the two.
            if (backAdShowImage) {
                loadBackNativeAd();
                loadSaveNativeAd();
            } else {
                loadAdSafely("backsave_int", "BackSaveAD");
                interstitialBackSave = PrettyMakeupApplication.from(MakeUp2Activity.this).backSaveInterstitial;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same gate for item-download ads; the native ad also needs optionalFlag, and the interstitial
     * is loaded only when getIsShowDownloadAd allows slot 0.
     */
    private void loadDownloadAdConfig() {
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            String downloadAllRate = remoteConfig.getString("new_prettymakeup_download_all_rate");
            String downloadNativeOrInterstitialRate = remoteConfig.getString("new_prettymakeup_download_native_or_interstitial_rate");
            boolean downloadAdConfig = SysConfig.isADshow(100, downloadAllRate);
            boolean downloadAdShowImage = SysConfig.isADshow(100, downloadNativeOrInterstitialRate);
            if (!PrettyMakeupApplication.memoryFlag) {
                if (!downloadAdConfig) {
                    return;
                }
            }

            if (downloadAdShowImage && PrettyMakeupApplication.optionalFlag) {
                loadDownloadNativeAd();
            } else {
                if (ViewDownloadAdNativeNew.getIsShowDownloadAd(this, 0)) {
                    loadAdSafely("download_int", "DownloadAD");
                    interstitialDownload = PrettyMakeupApplication.from(MakeUp2Activity.this).downloadInterstitial;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hairstyle-download version of the same gate, using its own remote keys and slot 1; it runs
     * when the wig store is created, and its interstitial holder is the application's default
     * interstitial loaded under "download_int".
     */
    private void loadHairstyleAdConfig() {
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            String downloadAllRate = remoteConfig.getString("new_prettymakeup_download_hairstyle_all_rate");
            String downloadNativeOrInterstitialRate = remoteConfig.getString("new_prettymakeup_download_hairstyle_native_or_interstitial_rate");
            boolean downloadAdConfig = SysConfig.isADshow(100, downloadAllRate);
            boolean downloadAdShowImage = SysConfig.isADshow(100, downloadNativeOrInterstitialRate);
            if (!PrettyMakeupApplication.memoryFlag) {
                if (!downloadAdConfig) {
                    return;
                }
            }

            if (downloadAdShowImage && PrettyMakeupApplication.optionalFlag) {
                wigDownloadAdNative = new ViewDownloadAdNativeNew(this, adContainer, 1);
                wigDownloadAdNative.setToLoad(true);
                wigDownloadAdNative.loadNativeAd();
            } else {
                if (ViewDownloadAdNativeNew.getIsShowDownloadAd(this, 1)) {
                    loadAdSafely("download_int", "DownloadAD");
                    interstitialHairstyle = PrettyMakeupApplication.from(MakeUp2Activity.this).defaultInterstitial;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Back native ad: its back button enables the save button again, and its confirm button logs
     * the exit when nothing was saved and leaves the screen.
     */
    private void loadBackNativeAd() {
        backAdNative = new ViewBackAdNativeNew(this, adContainer);
        backAdNative.setOnBackAdNativeItemListener(new ViewBackAdNativeNew.onBackAdNativeItemListener() {
            @Override
            public void onBackClicked() {
                findViewById(R.id.saveButton).setEnabled(true);
            }

            @Override
            public void onPositiveClicked() {
                if (!savedFlag) {
                    EventTracker.logEvent(getApplicationContext(), "makeup_exit");
                    EventTracker.logAction(getApplicationContext(), "exit", true);
                }

                if (fromCamera) {
                    startStickerCameraActivity();
                } else {
                    startSinglePhotoSelector();
                }
            }

            @Override
            public void onAdLoaded() {
            }
        });
        backAdNative.loadNativeAd();
    }

    /**
     * Starts loading through the shared manager for the given config key; load results are not
     * used here.
     */
    private void loadAdSafely(String adConfig, String debugTag) {
        InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance(adConfig);
        interstitialAdManager.load(this,
                new InterstitialAdManager.IntAdLoadListener() {
                    @Override
                    public void loadSucc() {
                    }

                    @Override
                    public void loadFail(int errorCode) {
                    }
                });
    }

    /**
     * Download ad for the regular item lists, slot 0; updateDownloadProgress shows it and feeds it
     * progress.
     */
    private void loadDownloadNativeAd() {
        downloadAdNative = new ViewDownloadAdNativeNew(this, adContainer, 0);
        downloadAdNative.loadNativeAd();
    }

    private void setImageVisible(boolean visible) {
        // INVISIBLE keeps the main layer's space in the layout, so the panels around it do not
        // move.
        mainLayer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Always clears the secondary area first; null restores the tool and panel areas, while a view
     * hides them and takes the secondary area.
     */
    private void setSwitchViewVisibility(View view) {
        toolContainer.setVisibility(View.VISIBLE);
        panelContainer.setVisibility(View.VISIBLE);
        secondaryPanel.removeAllViews();

        if (view != null) {
            toolContainer.setVisibility(View.INVISIBLE);
            panelContainer.setVisibility(View.INVISIBLE);
            secondaryPanel.addView(view);
        }
    }

    /**
     * Replaces the panel so child 0 is always the current tool, and enables the bottom bar again
     * after onBottomItemClick disabled it.
     */
    private void showBottomView(View view) {
        panelContainer.removeAllViews();

        if (view != null) {
            panelContainer.addView(view);
        }

        bottomBarView.setBottomBarClickEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 from the share screen, opened with request code 0, sets the ads up again.
        if (requestCode == 0 && resultCode == 1) {
            initAdsSafely();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backButton) {
            onBackAction();
        } else if (id == R.id.saveButton) {
            // Disabled before saving to stop a double tap; onResume, the ad callbacks and the ad
            // save path enable it again.
            findViewById(R.id.saveButton).setEnabled(false);
            onSaveAction();
        }
    }

    @Override
    public void setFilteredBitmap(Bitmap of) {
        // Helpers hand their base picture to the filter manager through this callback.
        filterManager.setBitmap(of);
    }

    @Override
    public void setPreviewBitmap(Bitmap bitmap) {
        beautySticker.setBitmap(bitmap);
    }

    @Override
    public void setMaskVisible(boolean visible) {
        // Only calls setVisibility when the value changes; the hidden state is INVISIBLE, not
        // GONE.
        int currentVisibility = finetuneButton.getVisibility();
        int newVisibility = visible ? View.VISIBLE : View.INVISIBLE;

        if (newVisibility != currentVisibility) {
            finetuneButton.setVisibility(newVisibility);
        }
    }

    /**
     * Entry point for every tool: it locks the bar, hides fine-tune, applies the current makeup
     * and redraws, prepares the engine, blocks sticker touches, and then opens the tool matching
     * the clicked view's id.
     */
    @Override
    public void onBottomItemClick(View view, int position) {
        // Stays locked until showBottomView enables it, or the hair branch below does so when
        // there is no hair region.
        bottomBarView.setBottomBarClickEnabled(false);
        setMaskVisible(false);
        refreshCanvas();
        MakeupEngine.getInstance(this).prepare();

        beautySticker.setCanTouchSticker(false);

        int id = view.getId();
        // firstShow comes from a tag stored on the view under its own id: the first click finds no
        // tag and gives true, so tapping lips twice gives true then false; only the first opening
        // restores saved selections.
        final boolean firstShow;
        if (view.getTag(id) == null) {
            firstShow = true;
            view.setTag(id, Boolean.FALSE);
        } else {
            firstShow = false;
        }

        if (id == R.id.sb_btn_magic) {
            trackMenuAction("magic");
            showOneKeyFair();
        } else if (id == R.id.sb_btn_theme) {
            trackMenuAction("theme");
            showThemeMakeup(firstShow);
        } else if (id == R.id.sb_btn_foundation) {
            trackMenuAction("foundation");
            showFoundationMakeup(firstShow);
        } else if (id == R.id.sb_btn_haircolor) {
            // Without a hair region bitmap the tap only unlocks the bar, and the old panel stays.
            if (BmpData.sHairRegionBmp != null) {
                trackMenuAction("hair_color");
                showHairColorMakeup(firstShow);
            } else {
                bottomBarView.setBottomBarClickEnabled(true);
            }
        } else if (id == R.id.sb_btn_stereo) {
            trackMenuAction("contour");
            showStereoFaceMakeup(firstShow);
        } else if (id == R.id.sb_btn_lips) {
            trackMenuAction("lipcolor");
            showLipstickMakeup(firstShow);
        } else if (id == R.id.sb_btn_zalmerex) {
            trackMenuAction("eyelashes");
            showZalmerexMakeup(firstShow);
        } else if (id == R.id.sb_btn_eyeliner) {
            trackMenuAction("eyeliner");
            showEyelineMakeup(firstShow);
        } else if (id == R.id.sb_btn_eyelid) {
            trackMenuAction("doubleeyelid");
            showEyelidMakeup(firstShow);
        } else if (id == R.id.sb_btn_blush) {
            trackMenuAction("blush");
            showBlushMakeup(firstShow);
        } else if (id == R.id.sb_btn_noseshadow) {
            trackMenuAction("noseenhance");
            showNoseShadowMakeup(firstShow);
        } else if (id == R.id.sb_btn_eyeshadow) {
            trackMenuAction("eyeshadow");
            showEyeshadowMakeup(firstShow);
        } else if (id == R.id.sb_btn_hairstyle) {
            trackMenuAction("hairstyle");
            showHairstyleMakeup(firstShow);
        } else if (id == R.id.sb_btn_brow) {
            trackMenuAction("eyebrows");
            showBrowMakeup(firstShow);
        } else if (id == R.id.sb_btn_eyecontact) {
            trackMenuAction("eyecolor");
            showEyeContactMakeup(firstShow);
        } else if (id == R.id.sb_btn_teeth) {
            trackMenuAction("teeth");
            showTeethWhitening(firstShow);
        } else if (id == R.id.sb_btn_removepouch) {
            trackMenuAction("eyebag");
            showPouchRemoval(firstShow);
        } else if (id == R.id.sb_btn_degloss) {
            trackMenuAction("oilfree");
            showDeGlossMakeup(firstShow);
        } else if (id == R.id.sb_btn_eyewear) {
            trackMenuAction("eyewear");
            showEyewearSticker(firstShow);
        } else if (id == R.id.sb_btn_hat) {
            trackMenuAction("hat");
            showHatSticker(firstShow);
        } else if (id == R.id.sb_btn_necklace) {
            trackMenuAction("necklace");
            showNecklaceSticker(firstShow);
        } else if (id == R.id.sb_btn_earring) {
            trackMenuAction("earring");
            showEarringSticker(firstShow);
        }
    }

    private void trackMenuAction(String action) {
        trackAction(action);
        EventTracker.logAction(this, action, false);
    }

    /**
     * Starts the task before showing its panel, then restores any saved selection, so the restore
     * reaches a running task.
     */
    private void applyStepAndShow(MakeupTask task, View panel, MakeupStatus.Status status, boolean isFirstShow) {
        task.start();
        showBottomView(panel);
        applySelectedStatus(task, status, isFirstShow);
    }

    private interface FilterDoneCallback {
        void onFilterDone();
    }

    /**
     * Shows loading, looks up the registered filter for the class and runs a copy of it over
     * sFairBmp; the result, or sFairBmp itself when nothing is registered, goes to the filter
     * manager before the callback runs.
     */
    private void applyFilterAsync(final Class<? extends GPUImageFilter> filterClass, final FilterDoneCallback callback) {
        showLoading();
        final FilterWrapper fw = FilterRegistry.Holder.get().findFilter(filterClass);
        if (!fw.isEmpty()) {
            final GPUImageFilter gpu = fw.copyFilter();
            FilterProcessor.applyFilter(BmpData.sFairBmp, gpu, new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {
                    setFilteredBitmap(bitmap);
                    dismissLoading();
                    if (callback != null) {
                        callback.onFilterDone();
                    }
                }
            });
        } else {
            setFilteredBitmap(BmpData.sFairBmp);
            dismissLoading();
            if (callback != null) {
                callback.onFilterDone();
            }
        }
    }

    /**
     * The task starts and its panel appears only after the filter step ends, so a panel never
     * opens on a stale base picture.
     */
    private void applyFilterThenStep(Class<? extends GPUImageFilter> filterClass, final MakeupTask task,
                                     final View panel, final MakeupStatus.Status status, final boolean isFirstShow) {
        applyFilterAsync(filterClass, new FilterDoneCallback() {
            @Override
            public void onFilterDone() {
                applyStepAndShow(task, panel, status, isFirstShow);
            }
        });
    }

    /**
     * Replaces the fine-tune listener for point-based trimming at the given face area with the
     * given filter class; the theme tool passes a null class.
     */
    private void setFineTuneClick(final TrimPointView.TrimLocation trimLoc, final Class<? extends GPUImageFilter> filterClass) {
        finetuneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("finetune");
                showHintMessage(1);
                showFinetuneFilter(trimLoc, filterClass);
            }
        });
    }

    private void showHairstyleMakeup(boolean firstShow) {
        showWigMakeup(firstShow, false);
    }

    /**
     * Opens the wig panel, optionally with its store popped up; it brightens the base first, then
     * starts the wig task, and fine-tune uses hair smearing.
     */
    private void showWigMakeup(final boolean firstShow, boolean autoPopStore) {
        if (tipsView.getVisibility() == View.VISIBLE) {
            tipsView.setVisibility(View.GONE);
        }

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final ChangeWigView view = new ChangeWigView(facePoints, this, this, adContainer);
        view.setAutoPopWigStore(autoPopStore);
        view.setOnClickWigStoreDownloadADProgressListener(new WigStoreDownloadListAdapter.ProgressListener() {
            @Override
            public void onProgress(boolean download, int position, int progress) {
                // The wig store reports progress with no item listener, so the ad's back button
                // has nothing to re-click.
                updateWigDownloadProgress(download, position, progress, null);
            }
        });

        view.setCreateWigStoreListener(new ChangeWigView.WigStoreCreateListener() {
            @Override
            public void onWigStoreCreated() {
                // Hairstyle ads are set up only when the store is first created, and only while
                // ads are on.
                if (Boolean.FALSE.equals(AdFreeState.freeStatus.getValue())) {
                    loadHairstyleAdConfig();
                }
            }
        });

        final WigMakeupHelper task = new WigMakeupHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(GPUImageBrightnessFilter.class, task, view, new MakeupStatus.WigStatus(), firstShow);
        setFineTuneSmearClick(task, TrimPointView.TrimLocation.HAIR);
        // Wig and sticker tools let the user move items on the picture, unlike the other tools.
        beautySticker.setCanTouchSticker(true);
    }

    /**
     * Only value 1 adds the hint overlay, faded in over one second; other values, such as the 0
     * sent by hair color, show nothing.
     */
    private void showHintMessage(int mess) {
        if (mess == 1) {
            MessageHintView hintView = new MessageHintView(this);
            hintView.setWhichHintMessage(mess);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            adContainer.addView(hintView, lp);
            ObjectAnimator anim = ObjectAnimator.ofFloat(hintView, "alpha", 0.0f, 1.0f);
            anim.setDuration(1000L);
            anim.start();
        }
    }

    private void showTeethWhitening(final boolean isFirstShow) {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // One status object goes to both the progress view and the restore step, so both read the
        // same saved progress.
        final MakeupStatus.WhiteToothStatus status = new MakeupStatus.WhiteToothStatus();
        ChangeProgressView view = new ChangeProgressView(this, status);
        final WhiteToothHelper task = new WhiteToothHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(WhiteToothFilter.class, task, view, status, isFirstShow);
    }

    /**
     * The theme tool skips the filter step: the base is set straight to sFairBmp before the task
     * starts, and fine-tune trims the face with no filter class.
     */
    private void showThemeMakeup(final boolean firstShow) {
        final ChangeThemeView view = new ChangeThemeView(this);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgressChanged2(int position, int progress) {
                updateDownloadProgress(position, progress, view);
            }
        });

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
            // If no stored points can be recovered either, the screen finishes, as in
            // onFaceDetected.
            if (facePoints == null) {
                finish();
                return;
            }
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final ThemeMakeupHelper task = new ThemeMakeupHelper(this, this, facePoints);
        view.setChangeListener(task);
        setFilteredBitmap(BmpData.sFairBmp);
        applyStepAndShow(task, view, new MakeupStatus.ThemeStatus(), firstShow);
        setFineTuneClick(TrimPointView.TrimLocation.FACE, null);
    }

    @Override
    public void onOneKeyFairClick() {
        showFaceLoadingDialog();
    }

    /**
     * One-key fair has no filter step and no saved state to restore; it just starts its task and
     * shows its panel.
     */
    private void showOneKeyFair() {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        if (BmpData.getSrcBitmap() == null || BmpData.getSrcBitmap().isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        OneKeyFairView view = new OneKeyFairView(this);
        final OneKeyFairHelper task = new OneKeyFairHelper(this, this, facePoints);
        view.bind(task);
        task.start();
        showBottomView(view);
    }

    private void showDeGlossMakeup(final boolean firstShow) {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        final MakeupStatus.DeGlossStatus status = new MakeupStatus.DeGlossStatus();
        ChangeProgressView view = new ChangeProgressView(this, status);
        final DeGlossHelper task = new DeGlossHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(DeGlossFilter.class, task, view, status, firstShow);
    }

    private void showStereoFaceMakeup(final boolean firstShow) {
        final StereoFaceView view = new StereoFaceView(this);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgressChanged2(int position, int progress) {
                updateDownloadProgress(position, progress, view);
            }
        });

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Contouring is fine-tuned with the face trim points and the stereo filter class.
        final StereoFaceHelper task = new StereoFaceHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(StereoFaceFilter.class, task, view, new MakeupStatus.StereoFaceStatus(), firstShow);
        setFineTuneClick(TrimPointView.TrimLocation.FACE, StereoFaceFilter.class);
    }

    /**
     * Foundation fine-tune smears on the face area instead of moving trim points.
     */
    private void showFoundationMakeup(final boolean firstShow) {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final SmearFoundationView view = new SmearFoundationView(this);

        final FoundationHelper task = new FoundationHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(SmearFoundationFilter.class, task, view, new MakeupStatus.FoundationStatus(), firstShow);
        setFineTuneSmearClick(task, TrimPointView.TrimLocation.FACE);
    }

    /**
     * Opens the smear fine-tune screen: hair smearing from the wig helper hides the eraser and
     * gets no touch view, while other controllers receive touches on the picture. The main picture
     * and fine-tune button are hidden while it is open.
     */
    private void showFinetuneSmear(FoundationController controller, TrimPointView.TrimLocation trimLoc) {
        if (facePoints == null || facePoints.getPoints().length != 212) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final TrimSmearView view = new TrimSmearView(this, beautySticker, trimLoc, facePoints);
        if (controller instanceof WigMakeupHelper) {
            view.setEraserVisible(false);
            beautySticker.setTouchView(null);
        } else {
            beautySticker.setTouchView(view);
        }
        setSwitchViewVisibility(view);
        setMaskVisible(false);
        setImageVisible(false);

        view.bind(controller);
        // The picture view forwards strokes to the controller, and sticker touches stay off so
        // strokes do not move stickers.
        beautySticker.setSmearTask(controller);
        beautySticker.setCanTouchSticker(false);
        refreshCanvas();
    }

    /**
     * Replaces the fine-tune listener with the smear version for this controller and area.
     */
    private void setFineTuneSmearClick(final FoundationController controller, final TrimPointView.TrimLocation trimLoc) {
        finetuneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("finetune");
                showFinetuneSmear(controller, trimLoc);
            }
        });
    }

    private void showLipstickMakeup(final boolean firstShow) {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final SmearLipstickView view = new SmearLipstickView(this);
        final LipstickHelper task = new LipstickHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(SmearLipstickFilter.class, task, view, new MakeupStatus.LipStickStatus(), firstShow);
        setFineTuneClick(TrimPointView.TrimLocation.MOUTH, SmearLipstickFilter.class);
    }

    /**
     * Opens point trimming: a TrimPointView over the picture, with the face canvas drawn in erase
     * mode, and a task that filters the filter manager's source bitmap with the tool's filter
     * class at the current points.
     */
    private void showFinetuneFilter(TrimPointView.TrimLocation trimLoc, Class<? extends GPUImageFilter> filterClass) {
        if (facePoints == null || facePoints.getPoints().length != 212) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The same view is set as both trim view and touch view, so drags on the picture move its
        // points.
        final TrimPointView view = new TrimPointView(this, beautySticker, trimLoc, facePoints);
        setSwitchViewVisibility(view);
        setImageVisible(false);
        setMaskVisible(false);
        updateFaceCanvas(true);
        beautySticker.setTrimPointView(view);
        beautySticker.setTouchView(view);
        beautySticker.setAllowSinglePointerMove(true);
        beautySticker.setCanTouchSticker(false);
        refreshCanvas();

        FinetuneFilterTask task = new FinetuneFilterTask(this, filterManager.getSourceBitmap(), filterClass, facePoints);
        view.bind(task);
        task.start();
    }

    /**
     * Checks the source bitmap before building the panel and before restoring points.
     */
    private void showEyeshadowMakeup(final boolean firstShow) {
        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final ChangeEyeShadowView view = new ChangeEyeShadowView(this);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgressChanged2(int position, int progress) {
                updateDownloadProgress(position, progress, view);
            }
        });

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        final EyeShadowHelper task = new EyeShadowHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(EyeShadowFilter.class, task, view, new MakeupStatus.EyeShadowStatus(), firstShow);
        setFineTuneClick(TrimPointView.TrimLocation.EYE, EyeShadowFilter.class);
    }

    private void showBrowMakeup(final boolean firstShow) {
        final ChangeBrowView view = new ChangeBrowView(this);

        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgressChanged2(int position, int progress) {
                updateDownloadProgress(position, progress, view);
            }
        });

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
            // Brow and theme finish the screen when no points can be restored; the other tools go
            // on with null.
            if (facePoints == null) {
                finish();
                return;
            }
        }

        BrowHelper task = new BrowHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(BrowFilter.class, task, view, new MakeupStatus.BrowStatus(), firstShow);
        setFineTuneClick(TrimPointView.TrimLocation.EYE, BrowFilter.class);
    }

    private void showEyeContactMakeup(final boolean firstShow) {
        final ChangeEyeContactView view = new ChangeEyeContactView(this);

        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgressChanged2(int position, int progress) {
                updateDownloadProgress(position, progress, view);
            }
        });

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final EyeContactHelper task = new EyeContactHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(EyeContactFilter.class, task, view, new MakeupStatus.EyeContactStatus(), firstShow);
        setFineTuneClick(TrimPointView.TrimLocation.EYE, EyeContactFilter.class);
    }

    private void showEyelidMakeup(final boolean firstShow) {
        final ChangeEyeLidView view = new ChangeEyeLidView(this);

        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgressChanged2(int position, int progress) {
                updateDownloadProgress(position, progress, view);
            }
        });

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final EyeLidHelper task = new EyeLidHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(EyeLidFilter.class, task, view, new MakeupStatus.EyeLidStatus(), firstShow);
        setFineTuneClick(TrimPointView.TrimLocation.EYE, EyeLidFilter.class);
    }

    private void showEyelineMakeup(final boolean firstShow) {
        final ChangeEyeLineView view = new ChangeEyeLineView(this);

        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgressChanged2(int position, int progress) {
                updateDownloadProgress(position, progress, view);
            }
        });

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final EyeLineHelper task = new EyeLineHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(EyeLineFilter.class, task, view, new MakeupStatus.EyeLineStatus(), firstShow);
        setFineTuneClick(TrimPointView.TrimLocation.EYE, EyeLineFilter.class);
    }

    private void showZalmerexMakeup(final boolean firstShow) {
        final ChangeZalmeRexView view = new ChangeZalmeRexView(this);

        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgressChanged2(int position, int progress) {
                updateDownloadProgress(position, progress, view);
            }
        });

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final ZalmeRexHelper task = new ZalmeRexHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(ZalmeRexFilter.class, task, view, new MakeupStatus.ZalmeRexStatus(), firstShow);
        setFineTuneClick(TrimPointView.TrimLocation.EYE, ZalmeRexFilter.class);
    }

    private void showBlushMakeup(final boolean firstShow) {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final ChangeBlushView view = new ChangeBlushView(this);
        final BlushHelper task = new BlushHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(BlushFilter.class, task, view, new MakeupStatus.BlushStatus(), firstShow);
        setFineTuneClick(TrimPointView.TrimLocation.FACE, BlushFilter.class);
    }

    private void showNoseShadowMakeup(final boolean firstShow) {
        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final MakeupStatus.NoseShadowStatus status = new MakeupStatus.NoseShadowStatus();
        ChangeProgressView view = new ChangeProgressView(this, status);
        final NoseShadowHelper task = new NoseShadowHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(NoseShadowFilter.class, task, view, status, firstShow);
    }

    private void showPouchRemoval(final boolean firstShow) {
        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        final MakeupStatus.RemovePouchStatus status = new MakeupStatus.RemovePouchStatus();
        ChangeProgressView view = new ChangeProgressView(this, status);
        final RemovePouchHelper task = new RemovePouchHelper(this, this, facePoints);
        view.bind(task);
        applyFilterThenStep(RemovePouchFilter.class, task, view, status, firstShow);
    }

    /**
     * Accessory tools pass the same material and status objects twice to the panel, and skip the
     * filter step: the task starts and the panel shows at once, with sticker touch allowed.
     */
    private void showEyewearSticker(final boolean firstShow) {
        final MakeupStatus.EyewearStatus status = new MakeupStatus.EyewearStatus();
        final EyewearMaterial material = new EyewearMaterial(this);
        final SelectStickerView view = new SelectStickerView(this, material, material,
                status, status);

        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgressChanged2(int position, int progress) {
                updateDownloadProgress(position, progress, view);
            }
        });

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final EyewearHelper task = new EyewearHelper(this, this, facePoints);
        view.bind(task);
        applyStepAndShow(task, view, status, firstShow);
        beautySticker.setCanTouchSticker(true);
    }

    private void showHatSticker(final boolean firstShow) {
        final MakeupStatus.HatStatus status = new MakeupStatus.HatStatus();
        final HatMaterial material = new HatMaterial(this);
        final SelectStickerView view = new SelectStickerView(this, material, material,
                status, status);

        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgressChanged2(int position, int progress) {
                updateDownloadProgress(position, progress, view);
            }
        });

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final HatHelper task = new HatHelper(this, this, facePoints);
        view.bind(task);
        applyStepAndShow(task, view, status, firstShow);
        beautySticker.setCanTouchSticker(true);
    }

    private void showNecklaceSticker(final boolean firstShow) {
        final MakeupStatus.NecklaceStatus status = new MakeupStatus.NecklaceStatus();
        final NecklaceMaterial material = new NecklaceMaterial(this);
        final SelectStickerView view = new SelectStickerView(this, material, material,
                status, status);

        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgressChanged2(int position, int progress) {
                updateDownloadProgress(position, progress, view);
            }
        });

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final NecklaceHelper task = new NecklaceHelper(this, this, facePoints);
        view.bind(task);
        applyStepAndShow(task, view, status, firstShow);
        beautySticker.setCanTouchSticker(true);
    }

    private void showEarringSticker(final boolean firstShow) {
        final MakeupStatus.EarringStatus status = new MakeupStatus.EarringStatus();
        final EarringMaterial material = new EarringMaterial(this);
        final SelectStickerView view = new SelectStickerView(this, material, material,
                status, status);

        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgressChanged2(int position, int progress) {
                updateDownloadProgress(position, progress, view);
            }
        });

        if (facePoints == null || facePoints.getPoints().length == 0) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        Bitmap srcBitmap = BmpData.getSrcBitmap();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "Sorry,Pic load Fail", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final EarringHelper task = new EarringHelper(this, this, facePoints);
        view.bind(task);
        applyStepAndShow(task, view, status, firstShow);
        beautySticker.setCanTouchSticker(true);
    }

    /**
     * Hair color needs no face points; its first-show hint asks for message 0, which
     * showHintMessage ignores, and fine-tune smears the hair area.
     */
    private void showHairColorMakeup(final boolean firstShow) {
        final ChangeHairColorView view = new ChangeHairColorView(this);
        view.setOnFirstShowHintListener(new SelectStickerView.StickerCallback() {
            @Override
            public void onFirstShowHint() {
                showHintMessage(0);
            }
        });

        final HairColorHelper task = new HairColorHelper(this, this);
        view.bind(task);
        applyFilterThenStep(HairColorFilter.class, task, view, new MakeupStatus.HairColorStatus(), firstShow);
        setFineTuneSmearClick(task, TrimPointView.TrimLocation.HAIR);
    }

    /**
     * Applies all current makeup through the engine and asks the picture view to redraw.
     */
    private void refreshCanvas() {
        MakeupEngine.getInstance(this).applyMakeup();
        beautySticker.invalidate();
    }

    /**
     * A second back press while the dialog is open just closes it; confirm logs the exit when
     * nothing was saved, leaves the screen, and then shows the interstitial when its holder
     * exists.
     */
    private void showBackDialog() {
        if (this.isFinishing()) {
            return;
        }

        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
            return;
        }

        backDialog = new Dialog(this, R.style.full_screen_dialog);
        backDialog.setContentView(R.layout.mk_exit_dialog);
        backDialog.setCancelable(false);
        backDialog.show();

        backDialog.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
            }
        });

        backDialog.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!savedFlag) {
                    EventTracker.logEvent(getApplicationContext(), "makeup_exit");
                    EventTracker.logAction(getApplicationContext(), "exit", true);
                }

                if (!MakeUp2Activity.this.isFinishing() && backDialog != null && backDialog.isShowing()) {
                    backDialog.dismiss();
                }

                if (interstitialBackSave != null) {
                    if (fromCamera) {
                        startStickerCameraActivity();
                    } else {
                        startSinglePhotoSelector();
                    }

                    showBackSaveInterstitial();
                } else {
                    if (fromCamera) {
                        startStickerCameraActivity();
                    } else {
                        startSinglePhotoSelector();
                    }
                }
            }
        });
    }

    /**
     * Shows the back/save interstitial with a 1800 ms value passed to the manager; a loading view
     * goes up on reloadAd and comes down on success, timeout or failure, and a successful show
     * starts loading the next one.
     */
    protected void showBackSaveInterstitial() {
        if (Boolean.FALSE.equals(AdFreeState.freeStatus.getValue())) {
            InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance("backsave_int");
            interstitialAdManager.show(MakeUp2Activity.this, 1800L, new InterstitialAdManager.AdShowListener() {
                @Override
                public void onAdColse() {
                }

                @Override
                public void showSucc() {
                    interstitialBackSave.removeLoadingView(MakeUp2Activity.this);
                    InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance("backsave_int");
                    interstitialAdManager.load(MakeUp2Activity.this, null);
                }

                @Override
                public void onAdTimeOut() {
                    interstitialBackSave.removeLoadingView(MakeUp2Activity.this);
                }

                @Override
                public void reloadAd() {
                    interstitialBackSave.addLoadingView(MakeUp2Activity.this);
                }

                @Override
                public void showFail(int ifShowAD) {
                    interstitialBackSave.removeLoadingView(MakeUp2Activity.this);
                }

                @Override
                public void onAdClick() {
                }
            });
        }
    }

    /**
     * Passes the progress to the first theme panel among the panel's children; the catch covers
     * the view being torn down.
     */
    @Override
    public void setSeekProgress2(int progress) {
        try {
            if (panelContainer == null) {
                return;
            }
            int childCount = panelContainer.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = panelContainer.getChildAt(index);
                if (child instanceof ChangeThemeView) {
                    ((ChangeThemeView) child).setSeekProgress(progress);
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases ads, closes the purchase dialog and clears all shared static state (holders,
     * engine, cached bitmaps, makeup status, brow data) along with the filter manager; callers run
     * it after finish so nothing on this screen reads that state again.
     */
    public void releaseResources() {
        if (backAdNative != null) {
            backAdNative.dispose();
        }

        if (downloadAdNative != null) {
            downloadAdNative.dispose();
        }

        if (wigDownloadAdNative != null) {
            wigDownloadAdNative.dispose();
        }

        if (interstitialBackSave != null) {
            interstitialBackSave.dispose();
        }

        if (interstitialDownload != null) {
            interstitialDownload.dispose();
        }

        if (interstitialHairstyle != null) {
            interstitialHairstyle.dispose();
        }

        if (purchaseManager != null) {
            purchaseManager.dismissDialog();
        }

        MakeUp2Activity.instance = null;
        FilterRegistry.Holder.release();
        FaceInfoHolder.reset();
        MakeupEngine.releaseAll();
        BmpData.recycleAllCacheBmp();
        MakeupStatus.resetMakeUpStatus();
        BrowOriData.clearDataAll();

        if (filterManager != null) {
            filterManager.release();
        }
    }

    @Override
    public void onGpuRenderStart() {
        // The shared flag shows whether a GPU render is running; it turns true again in
        // onGpuRenderFinished.
        RenderStatus.isFinishGPURender = false;
    }

    @Override
    public void onGpuRenderFinished(Bitmap bmp) {
        RenderStatus.isFinishGPURender = true;
        // The finished render replaces the shown picture and closes any loading dialog.
        beautySticker.setBitmap(bmp);
        dismissLoading();
    }

    // Rotates, scales and moves the landmark template so that it lines up with the two eye points and the mouth point.
    private float[] computeFacePoints(double[] templatePoints, PointF leftEye, PointF rightEye, PointF mouth) {
        // Output keeps the template's layout of x,y pairs, normalized by the bitmap width and
        // height.
        float[] resultPoints = new float[templatePoints.length];

        PointF templateLeftEyeCenter = new PointF(0.5194996F, 0.62777984F);
        float bmpWidth = (float) BmpData.getSrcBitmap().getWidth();
        float bmpHeight = (float) BmpData.getSrcBitmap().getHeight();
        // diffRate stretches the template's y values to this bitmap's aspect; a 600x800 bitmap
        // gives 600/1223*1351/800, about 0.83.
        float diffRate = bmpWidth / 1223.0F * 1351.0F / bmpHeight;
        float srcMiddleEyeCenterX = (leftEye.x + rightEye.x) / 2.0F;
        float srcMiddleEyeCenterY = (leftEye.y + rightEye.y) / 2.0F;
        // The half-face centre is the midpoint between the eyes' midpoint and the mouth; the
        // template's anchor is moved onto it below.
        float srcHalfFaceCenterX = (mouth.x + srcMiddleEyeCenterX) / 2.0F;
        float srcHalfFaceCenterY = (mouth.y + srcMiddleEyeCenterY) / 2.0F;
        PointF srcHalfFaceCenter = new PointF(srcHalfFaceCenterX, srcHalfFaceCenterY);
        // Eye-to-mouth vector in normalized units; it is turned into pixels before its length and
        // angle are taken.
        float srcEyeCenterVectorX = mouth.x - srcMiddleEyeCenterX;
        float srcEyeCenterVectorY = mouth.y - srcMiddleEyeCenterY;
        // The squared constants equal the squares of the two atan2 constants below, so scale is
        // the user's eye-to-mouth length in pixels divided by the template vector's length, and
        // angle is the difference between the two vectors' directions.
        float scale = (float) (Math.sqrt(srcEyeCenterVectorX * srcEyeCenterVectorX * bmpWidth * bmpWidth
                + srcEyeCenterVectorY * srcEyeCenterVectorY * bmpHeight * bmpHeight)
                / Math.sqrt(4.1566338e-05F * bmpWidth * bmpWidth
                + 0.0850362F * diffRate * diffRate * bmpHeight * bmpHeight));
        float angle = (float) (Math.atan2(0.29160967F * diffRate * bmpHeight, 0.006447196F * bmpWidth) - Math.atan2(srcEyeCenterVectorY * bmpHeight, srcEyeCenterVectorX * bmpWidth));

        // Each template point goes to pixels, is rotated and scaled about the anchor, and is then
        // moved so that the anchor lands on the user's half-face centre.
        for (int i = 0; i < templatePoints.length / 2; ++i) {
            PointF templatePoint = new PointF((float) templatePoints[i * 2] * bmpWidth, (float) templatePoints[i * 2 + 1] * diffRate * bmpHeight);
            PointF templateEyePoint = new PointF(templateLeftEyeCenter.x * bmpWidth, templateLeftEyeCenter.y * diffRate * bmpHeight);
            PointF srcPoint = rotatePoint(templatePoint, templateEyePoint, angle, scale);
            // rotatePoint leaves the anchor where it is, so this shift puts the anchor point named
            // templateLeftEyeCenter exactly on srcHalfFaceCenter.
            srcPoint.x = srcPoint.x + srcHalfFaceCenter.x * bmpWidth - templateLeftEyeCenter.x * bmpWidth;
            srcPoint.y = srcPoint.y + srcHalfFaceCenter.y * bmpHeight - templateLeftEyeCenter.y * diffRate * bmpHeight;
            resultPoints[i * 2] = srcPoint.x / bmpWidth;
            // y is divided by the height alone, which removes the diffRate stretch from the
            // translation and rescales the rest.
            resultPoints[i * 2 + 1] = srcPoint.y / bmpHeight;
        }

        return resultPoints;
    }

    /**
     * Rotates point about center by subtracting angle from its polar angle and multiplies its
     * distance by scale; for example, a point 10 px to the right with angle pi/2 and scale 2 ends
     * up 20 px above the centre in y-down screen terms.
     */
    private PointF rotatePoint(PointF point, PointF center, float angle, float scale) {
        PointF rotatePointResult = new PointF();
        float pointVectorX = point.x - center.x;
        float pointVectorY = point.y - center.y;
        float originPointDistance = (float) Math.sqrt((pointVectorX * pointVectorX + pointVectorY * pointVectorY));
        float originRotateAngle = (float) Math.atan2(pointVectorY, pointVectorX) - angle;
        rotatePointResult.x = center.x + (float) (originPointDistance * Math.cos(originRotateAngle)) * scale;
        rotatePointResult.y = center.y + (float) (originPointDistance * Math.sin(originRotateAngle)) * scale;
        return rotatePointResult;
    }

    /**
     * A progress of 0 marks a download start and is the only time an ad may be shown: the native
     * download ad when it is ready to load, otherwise the interstitial when
     * getAndsetIsShowDownloadAd allows slot 0. Every call then forwards the progress to the native
     * ad when one exists.
     */
    private void updateDownloadProgress(final int position, int progress, final DownloadListAdapter.DownloadItemClickListener itemListener) {
        if (progress == 0) {
            if (Boolean.FALSE.equals(AdFreeState.freeStatus.getValue())) {
                if (downloadAdNative != null && downloadAdNative.isToLoad()) {
                    downloadAdNative.show(position, itemListener, new ViewDownloadAdNativeNew.onSaveprogressCallBack() {
                        @Override
                        public void onSaving(int progress) {
                            String.valueOf(position);
                        }

                        @Override
                        public void onBackClicked() {
                            // Closing the ad clicks the same list item again with a null second
                            // argument.
                            if (itemListener != null) {
                                itemListener.onDownloadItemClick(position, null);
                            }
                        }
                    });
                } else if (interstitialDownload != null) {
                    boolean b = ViewDownloadAdNativeNew.getAndsetIsShowDownloadAd(this, 0);
                    if (b) {
                        showDownloadInterstitial(false);
                    }
                }
            }
        }

        if (downloadAdNative != null) {
            downloadAdNative.setProgressReal(position, progress, itemListener);
        }
    }

    /**
     * Wig-store version of the same logic, gated on the download flag instead of zero progress and
     * using slot 1 and the hairstyle holders.
     */
    private void updateWigDownloadProgress(boolean download, final int position, int progress, final DownloadListAdapter.DownloadItemClickListener itemListener) {
        if (download) {
            if (Boolean.FALSE.equals(AdFreeState.freeStatus.getValue())) {
                if (wigDownloadAdNative != null && wigDownloadAdNative.isToLoad()) {
                    wigDownloadAdNative.show(position, itemListener, new ViewDownloadAdNativeNew.onSaveprogressCallBack() {
                        @Override
                        public void onSaving(int progress) {
                        }

                        @Override
                        public void onBackClicked() {
                            if (itemListener != null) {
                                itemListener.onDownloadItemClick(position, null);
                            }
                        }
                    });
                } else if (interstitialHairstyle != null) {
                    boolean b = ViewDownloadAdNativeNew.getAndsetIsShowDownloadAd(this, 1);
                    if (b) {
                        showDownloadInterstitial(true);
                    }
                }
            }
        }

        if (wigDownloadAdNative != null) {
            wigDownloadAdNative.setProgressReal(position, progress, itemListener);
        }
    }

    /**
     * Only an explicit TRUE ad-free state stops this, so a null state still shows the download
     * interstitial; isWig picks which holder shows and hides the loading view.
     */
    private void showDownloadInterstitial(final boolean isWig) {
        if (Boolean.TRUE.equals(AdFreeState.freeStatus.getValue())) {
            return;
        }

        InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance("download_int");
        interstitialAdManager.show(MakeUp2Activity.this, 1800L, new InterstitialAdManager.AdShowListener() {
            @Override
            public void onAdColse() {
            }

            @Override
            public void showSucc() {
                if (isWig) {
                    interstitialHairstyle.removeLoadingView(MakeUp2Activity.this);
                } else {
                    interstitialDownload.removeLoadingView(MakeUp2Activity.this);
                }
            }

            @Override
            public void onAdTimeOut() {
                if (isWig) {
                    interstitialHairstyle.removeLoadingView(MakeUp2Activity.this);
                } else {
                    interstitialDownload.removeLoadingView(MakeUp2Activity.this);
                }
            }

            @Override
            public void reloadAd() {
                if (isWig) {
                    interstitialHairstyle.addLoadingView(MakeUp2Activity.this);
                } else {
                    interstitialDownload.addLoadingView(MakeUp2Activity.this);
                }
            }

            @Override
            public void showFail(int ifShowAD) {
                if (isWig) {
                    interstitialHairstyle.removeLoadingView(MakeUp2Activity.this);
                } else {
                    interstitialDownload.removeLoadingView(MakeUp2Activity.this);
                }
            }

            @Override
            public void onAdClick() {
            }
        });
    }

    /**
     * Shows the magnifier with the picture's own matrix centred on the touch; dx centres the icon
     * in the bar, so a 1080 px bar with a 200 px icon gives 440.
     */
    @Override
    public void onTouchDown(float x, float y) {
        bottomBar.setVisibility(View.VISIBLE);
        hintIconView.setCenter(x, y);
        hintIconView.setImageMatrix(beautySticker.getImageMatrix());
        hintIconView.setDx(bottomBar.getWidth() / 2.0f - hintIconView.getWidth() / 2.0f);
    }

    @Override
    public void onTouchMove(float x, float y) {
        hintIconView.setCenter(x, y);
    }

    @Override
    public void onTouchRelease() {
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Puts the sticker task on the picture; on a first apply it also refreshes the accessory or
     * wig panel's selection.
     */
    @Override
    public void applyStickerChange(StickerTask task, boolean isFirst) {
        beautySticker.applyStickerTask(task);

        if (isFirst) {
            View child = panelContainer.getChildAt(0);
            if (child instanceof SelectStickerView) {
                ((SelectStickerView) child).restoreState();
            } else if (child instanceof ChangeWigView) {
                ((ChangeWigView) child).refreshSelectionState();
            }
        }
    }

    /**
     * Runs only on a panel's first opening, and replays saved state that matches the task:
     * selected positions for selection tasks, slider progress for beauty tasks. A -1 in the first
     * slot means nothing was saved, so {-1} is skipped while {2} is applied.
     */
    private void applySelectedStatus(MakeupTask task, MakeupStatus.Status status, boolean isFirst) {
        if (!isFirst) {
            return;
        }

        if (task instanceof SelectionListener && status instanceof MakeupStatus.SelectedPosStatus) {
            int[] selectedPos = ((MakeupStatus.SelectedPosStatus) status).getSelectedPos();
            if (selectedPos[0] != -1) {
                ((SelectionListener) task).applySelection(true, selectedPos);
            }
        } else if (task instanceof BeautyListener && status instanceof MakeupStatus.ProgressStatus) {
            int[] prog = ((MakeupStatus.ProgressStatus) status).getProgress();
            if (prog[0] != -1) {
                ((BeautyListener) task).applyProgress(true, prog);
            }
        }
    }

    /**
     * Opens the purchase panel for a locked item; points are restored when the length is not 212,
     * and the hairstyle product details are null if the map or the entry is missing.
     */
    @Override
    public void showPurchasePanel(ViewGroup dialogContainer, MakeupItem item) {
        if (MakeUp2Activity.this.isFinishing()) {
            return;
        }

        if (facePoints == null || facePoints.getPoints().length != 212) {
            SgFaceInfo f = SgFaceInfo.CREATOR.createFromParcel(
                    FacePointStore.loadFacePoints(this));
            FaceInfoHolder.getInstance().setPrimaryFace(f);
            facePoints = f.points;
        }

        ProductDetails prodDetails = null;
        try {
            prodDetails = billingViewModel.skuDetailsMap.getValue().get(PurchaseIds.hairstyleProductId);
        } catch (Exception e) {
        }

        purchaseManager.showPurchaseDialog(this, facePoints, item, dialogContainer, prodDetails);
        // Buying starts the hairstyle billing flow and closes the dialog; closing resumes the
        // billing client; a successful unlock closes the wig store.
        purchaseManager.setPurchaseListener(new PurchaseDialogAgent.PurchaseListener() {
            @Override
            public void onPurchase() {
                billingViewModel.purchaseHairstyle();
                if (purchaseManager != null) {
                    purchaseManager.dismissDialog();
                }
            }

            @Override
            public void onClose() {
                billingLifecycle.resume();
            }

            @Override
            public void onUnlockResult(boolean isSuccess) {
                if (isSuccess) {
                    View view = panelContainer.getChildAt(0);
                    if (view instanceof ChangeWigView) {
                        ((ChangeWigView) view).dismissWigStore();
                    }
                }
            }
        });
    }

    /**
     * Registers every purchase with the view model and shows the purchase overlay once for each.
     */
    private void updatePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            String productId = purchase.c().get(0);
            String orderId = purchase.e();
            billingViewModel.registerPurchase(productId, orderId);
            findViewById(R.id.purchaseDialog).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackAction("onresume");
        // Each return to the screen enables the save button again, which also clears the lock set
        // in onClick.
        findViewById(R.id.saveButton).setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // dismissLoading does nothing while the activity is finishing, so the explicit dismiss
        // below closes a dialog that is still showing during teardown.
        dismissLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (backDialog != null) {
            if (backDialog.isShowing()) {
                backDialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
