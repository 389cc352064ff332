/*
 * Runs a full-screen camera screen that previews through the shared CameraEngine singleton. It
 * builds a FilterChainManager chain of brightness, color, eye-light, vignette and makeup filters,
 * and turns shutter taps and long presses into photos, multi-cell collages or short videos.
 * onCreate wires views, engine listeners and the filter chain; onResume restores layout and
 * toggles from CameraConfig. Captured pixels arrive in onCapturePreviewListener, become a bitmap
 * on a worker thread, are cached, and are reported to CameraHandler, which opens a result screen
 * or answers an image-capture intent. Preview size, ratio mode, border type and panel flags are
 * shared between the layout methods and the capture path, so ratio changes must keep previewWidth,
 * previewHeight, previewRatio and CameraConfig in step.
 */
package meltavik.best.libfacestickercamera.activity;

import app.face.FaceDetector;
import app.face.FaceInfoHolder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import beauty.BrightnessFilter;
import app.beauty.shape.VignetteFilter;

import app.makeup.material.BlushMaterialLoader;

import brow.BrowMaterialLoader;

import app.makeup.BlushFilter;
import app.makeup.BrowAreaFilter;
import app.makeup.BrowRenderer;
import app.makeup.EyeFilter;
import app.makeup.EyeLightFilter;
import app.makeup.EyeShadowFilter;
import app.makeup.ZalmerexFilter;
import app.makeup.EyelineFilter;
import app.makeup.FilterChainManager;
import app.makeup.BitmapSourceLoader;
import makeup.MakeupFilterFactory;

import app.makeup2.FilterColorHandler;
import engine.MakeupEngine;
import app.makeup2.StickerController;
import app.makeup2.StickerPresenter;

import util.DensityUtil;
import app.makeup.storage.EventReporter;

import camera.CameraUtil;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import meltavik.best.libfacestickercamera.type.GalleryType;
import meltavik.best.libfacestickercamera.view.BeautyViewListener;
import meltavik.best.libfacestickercamera.view.BrightnessSeekbar;
import meltavik.best.libfacestickercamera.view.CameraGridView;
import meltavik.best.libfacestickercamera.view.CameraToolsView;
import meltavik.best.libfacestickercamera.view.FilterNextHintView;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.circleProgress.CircleTimer;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.view.countdowntimer.CountDownTimerView;
import meltavik.best.libfacestickercamera.view.countdowntimer.ShowMessage;
import meltavik.best.libfacestickercamera.view.countdowntimer.TakePictureLightView;
import meltavik.best.libfacestickercamera.view.radioview.CameraRadioView;
import meltavik.best.libfacestickercamera.widget.filterbar.CameraBeautyFilterViewNew;
import meltavik.best.libfacestickercamera.widget.filterbar.CameraMakeupFilterView;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;
import meltavik.best.libfacestickercamera.widget.stickerbar.StickerBottomView;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.filter.GPUDrawFilter;
import com.obvivex.libmakeup.data.BrowParam;
import com.obvivex.libmakeup.data.ThemeParam;

import defaults.BlurDefaults;
import defaults.ColorDefaults;
import defaults.EyeShadowDefaults;
import defaults.EyelineDefaults;
import defaults.ExposureDefaults;
import defaults.FilterDefaults;
import defaults.JawDefaults;
import lipcolor.LipcolorPalette;
import defaults.LipDefaults;
import com.obvivex.libmakeup.data.MakeupStatus;
import defaults.PaintDefaults;
import defaults.ShapeDefaults;

import eyecolor.EyeColorMaterialLoader;

import app.zalmerex.ZalmerexMaterialSource;

import app.eyeline.EyelineBitmapLoader;

import eyeshadow.EyeShadowMaterialLoader;

import material.StickerGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tools.DeviceUtil;
import image.loader.FileUtils;
import util.GeometryUtil;
import util.ColorUtil;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

import media.MediaMuxerWrapper;

import app.makeup.stats.StatsTracker;

import anim.FrameAnimator;

import bitmap.BitmapUtil;

import check.PackageChecker;

import collage.CollageComposer;

import gpu.FilterApplier;

import helper.FileSizeUtil;
import helper.PreviewSizeUtil;
import app.makeup.util.EventTracker;

import provider.BitmapProvider;

import app.makeup.util.AssetBitmapLoader;
import storage.BitmapCache;

import app.makeup.material.ThemeResourceManager;

import render.AssetPaths;
import render.CameraEngine;
import render.FrameProcessor;
import render.RenderCallback;
import render.RenderManager;
import render.RenderThreadManager;

/**
 * The get...Activity methods return null in this class, and the result, share and setting intents
 * are built from whatever they return. The implemented interfaces let RectOnCamera, the filter
 * panels and CameraEngine call back into this activity.
 */
public class TemplateMakeupCameraActivityBest extends FragmentActivityTemplate
        implements RectOnCamera.AutoFocusListener, BeautyViewListener, SurfaceHolder.Callback, RenderCallback, FrameProcessor {

    protected static final int COLOR_WHITE = Color.rgb(255, 255, 255);
    protected static final int COLOR_GRAY = Color.rgb(153, 153, 153);
    protected static final int COLOR_DARK_GRAY = Color.rgb(102, 102, 102);
    /**
     * Ring colors used while dimCaptureButton has dimmed the controls; restorePanels applies them
     * again whenever isDimmed is still set.
     */
    protected static final int PROGRESS_NORMAL_DIM = 861885017;
    protected static final int PROGRESS_HIGHLIGHT_DIM = -10530215;
    /**
     * Upper bound of a recording in milliseconds. It seeds maxRecordMs, which sets the progress
     * ring's total and ends recordProgressTask's loop.
     */
    protected static final long VIDEO_DURATION_MS = 10000;
    /**
     * Ring colors for the normal, undimmed state. They are set at startup, when a panel opens, by
     * resetCaptureColors and by restorePanels.
     */
    private static final int CAPTURE_BTN_EXPANDED_COLOR = 872415231;
    private static final int CAPTURE_BTN_EXPANDED_INNER = -1;
    /**
     * Preference key that isFirstLaunch writes once under the "camera_launch_times" group.
     */
    private static final String PREF_LAUNCH_FIRST = "first_launch";

    /**
     * Message codes handled by CameraHandler. Worker threads and listeners post one of these so
     * that the UI work runs on the main looper.
     */
    private static final int EVENT_SHOW_FPS = 256;
    private static final int EVENT_REQUEST_FPS = 4112;
    private static final int EVENT_NO_FIT_SIZE = 14720;
    private static final int EVENT_COLLAGE_DONE = 20817;
    private static final int EVENT_NEXT_FRAME = 22616;
    private static final int EVENT_SAVE_ERROR = 24929;
    private static final int EVENT_SAVE_DONE = 25186;
    private static final int EVENT_START_RECORD = 25957;
    private static final int EVENT_STOP_RECORD = 26214;
    private static final int EVENT_DISMISS_PROMPT = 26471;
    private static final int EVENT_TAKE_PICTURE = 26728;

    /**
     * Message code and delay for SeekbarAutoHider. The brightness seekbar hides 3000 ms after it
     * was last shown or changed.
     */
    private static final int MSG_HIDE_SEEKBAR = 1;
    private static final int AUTO_HIDE_DELAY_MS = 3000;

    /**
     * Scale factors for mirrorBitmap. A factor of -1 on one axis reflects the image about that
     * axis and keeps the other axis unchanged.
     */
    protected static final float MIRROR_HORIZONTAL = -1.0f;
    protected static final float MIRROR_FLIP_VERTICAL = -1.0f;

    /**
     * Static volatile so that other classes and threads can set them. onResume clears
     * isStartingUp, and skipNextHint swallows exactly one showProgress hint before showProgress
     * clears it.
     */
    public static volatile boolean isStartingUp;
    public static volatile boolean skipNextHint;

    private LinearLayout bottomToolLayout;
    private ShowMessage messageView;
    private int noFaceTipsOffset;
    private View disableClickView;
    private int shutterHeight;
    private TakePictureLightView lightView;
    private int noFaceTipsBottomOffset;
    private CountDownTimerView countDownView;
    private RectOnCamera rectOnCamera;
    private View tapModeButton;
    private CircleTimer circleTimer;
    private List<StickerGroup> stickerList;
    private int screenWidth;
    private ImageView backImage;
    private int screenHeight;
    private FSFrameBorderManager frameBorderManager;
    private ImageView radioImage;
    private Bitmap currentBitmap;
    private List<FSFrameBorderRes> frameBorderList;
    private ImageView moreImage;
    private ImageView switchImage;
    private ImageView albumImage;
    private View backButton;
    private int previewWidth;
    private View radioButton;
    private int previewHeight;
    private ImageView frameTopAnim;
    private View moreButton;
    private PopupWindow popupWindow;
    private CountDownTimer countDownHelper;
    private View switchButton;
    private View gridButton;
    private View albumButton;
    private ImageView vignetteImage;
    private CameraToolsView toolsView;
    private ImageView gridImage;
    private String flashMode;
    private CameraRadioView radioView;
    private View vignetteButton;
    private Bitmap intervalOffBitmap;
    private ImageView flashImage;
    private boolean vignetteEnabled;
    private Bitmap intervalTwoBitmap;
    private ImageView timerImage;
    private boolean gridEnabled;
    private Bitmap intervalFourBitmap;
    private ImageView stickerImage;
    private Bitmap vignetteOnBitmap;
    private Bitmap frameOnBitmap;
    private TextView noFaceTipsText;
    private Bitmap vignetteOffBitmap;
    private Bitmap frameOffBitmap;
    private FrameLayout noFaceTipsLayout;
    private Bitmap tapOnBitmap;
    private Camera.CameraInfo frontCameraInfo;
    private FrameLayout borderAnimLayout;
    private Bitmap tapOffBitmap;
    private Camera.CameraInfo backCameraInfo;
    private CameraBeautyFilterViewNew beautyFilterView;
    private Bitmap beautyOpenBitmap;
    private Camera.CameraInfo singleCameraInfo;
    private CameraMakeupFilterView makeupFilterView;
    private Bitmap beautyCloseBitmap;
    private CameraGridView gridView;
    private StickerBottomView stickerView;
    private Bitmap beautyForbidBitmap;
    private CircularProgressView captureProgress;
    private ViewGroup filterHintContainer;
    protected FrameLayout bottomToolbar;
    private View settingButton;
    /**
     * Single-thread executor created in initCameraViews; recordProgressTask runs on it and
     * onDestroy shuts it down.
     */
    private ExecutorService executor;
    private ImageView tapModeImage;
    private FilterColorHandler filterController;
    private MakeupEngine makeupEngine;
    protected FrameLayout toolbarContainer;
    private Bitmap flashAutoBitmap;
    private StickerPresenter beautyEngine;
    private Bitmap lightOnBitmap;
    private StickerController stickerLoader;
    private Bitmap lightOffBitmap;
    private BrightnessFilter brightnessFilter;
    private Bitmap torchBitmap;
    private String videoPath;
    private Bitmap lightBitmap;
    private File videoFile;
    private Bitmap lightCloseBitmap;
    private Bitmap promptBitmap;
    private TextView fpsText;
    protected int bottomBarHeight;
    private Uri outputUri;
    private BrightnessSeekbar brightnessSeekbar;
    private int animOffset;
    private FaceDetector faceDetector;
    private SeekbarAutoHider seekbarHider;
    private int filterPanelHeight;
    private int stickerPanelHeight;
    private Bitmap filterBarBitmap;
    private RelativeLayout mainLayout;
    private Bitmap countdownThreeBitmap;
    private Bitmap countdownFiveBitmap;
    private String mirrorSetting;
    private int cameraContentHeight;
    private Bitmap countdownSevenBitmap;
    private String timeStampSetting;
    protected FSBorderInfo borderInfo;
    private Bitmap countdownOffBitmap;
    private String timeFormatSetting;
    private Bitmap gridOnBitmap;
    private SurfaceView cameraPreview;
    private Bitmap gridOffBitmap;
    private View flashButton;
    private ImageView filterImage;
    private ImageView frameImage;
    private ImageView makeupImage;
    private View countdownButton;
    private FrameLayout frameTableLayout;
    /**
     * Delay between collage shots, read from CameraConfig in onResume. EVENT_NEXT_FRAME recognises
     * 0, 2 and 4 seconds.
     */
    protected float delaySeconds = 0.0F;
    protected int frameIndex = 1;
    protected int frameCount = 0;
    /**
     * These three lists are only cleared, in onPause and on EVENT_SAVE_DONE.
     */
    protected List<byte[]> frameBuffers = new ArrayList<byte[]>();
    protected List<GPUFilterType> shaderFilters = new ArrayList<GPUFilterType>();
    protected List<Boolean> isShowingPhoto = new ArrayList<Boolean>();
    /**
     * True while a filter, makeup or sticker panel has shrunk and lifted the bottom icons. While
     * it is set, opening another panel swaps the content without replaying the open animation.
     */
    protected boolean panelExpanded = false;
    protected int animDuration = 300;
    protected int captureState = 0;
    /**
     * Self-timer length in seconds: 0 for off, then 3, 5 or 7 as cycled by TimerClickListener and
     * stored as CameraConfig's display mode.
     */
    protected int timerMode = 0;
    private boolean working = false;
    /**
     * Height-to-width ratio of the active frame cell. updateShadeLayout computes the masked height
     * as width times this value; applyFrameShape sets 1.0 for square, 1.3333334 for 4:3 and
     * 1.7777778 for full screen.
     */
    private float previewRatio = 1.7777778F;
    /**
     * Widths of the left and right shade bars and heights of the top and bottom bars, recomputed
     * by updateShadeLayout.
     */
    private int leftShadeSize = 0;
    private int topShadeSize = 0;
    /**
     * Back-camera flash cycle. FlashClickListener moves off to open to torch and back to off. In
     * the open step isTorchOn is true, so the shutter paths light the torch, wait in
     * delayedShowTask and then shoot, and onCapturePreviewListener turns it off again.
     */
    private boolean isTorchMode = false;
    private boolean isFlashOpenMode = false;
    private boolean isFlashOffMode = true;
    private boolean isTorchOn = false;
    private boolean mirrored = false;
    /**
     * Always set as opposites. In tap mode isTouchEnabled is false, and a tap on the preview
     * shoots instead of focusing (see onSingleTap).
     */
    private boolean isTapMode = false;
    private boolean isTouchEnabled = true;
    /**
     * applyFrameShape resets this to 0 and stores it in CameraConfig; loadCameraConfig reads it
     * back.
     */
    private int cameraId = 0;
    private FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    /**
     * Border layout of the current frame. Any value other than ONE_SINGLE_RECTANGLE makes
     * onCapturePreviewListener collect frames for a collage.
     */
    private FSBorderInfo.BorderType mBorderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
    /**
     * True while a multi-cell collage is chosen. It blocks video recording and keeps the vignette
     * toggle off the live chain.
     */
    private boolean isMultiBorder = false;
    /**
     * Collage frames in shot order. capturedCount counts them and picks the next cell's ratio and
     * frame overlay.
     */
    private List<ByteBuffer> bufferList = new ArrayList<>();
    private int capturedCount = 0;
    private boolean isCountingDown = false;
    private boolean isFrontFlashOn = false;
    /**
     * With 100 ms steps over 10000 ms the progress loop runs at most 101 times, for currentMs 0,
     * 100, ... 10000.
     */
    private long maxRecordMs = VIDEO_DURATION_MS;
    private long progressStepMs = 100L;
    /**
     * Volatile because the touch handler, the long-press thread, the executor and the UI thread
     * all read or write them.
     */
    private volatile boolean isRecordingPressed = false;
    private volatile boolean isRecordStopping = false;
    /**
     * True when the activity was started with an IMAGE_CAPTURE intent. The saved photo then goes
     * back to the caller instead of to a result screen.
     */
    private boolean isImageCapture = false;
    private boolean isStickerShowing = false;
    private boolean isFilterShowing = false;
    private boolean isMakeupShowing = false;
    /**
     * True only while recordProgressTask's loop is running. ACTION_UP uses it to tell the end of a
     * recording from a short tap.
     */
    private volatile boolean isProgressReady = false;
    /**
     * Mirrors the engine state through onStateChanged. Shutter, ratio and switch actions are
     * ignored while it is false.
     */
    private boolean isPreviewing = false;
    /**
     * Set by the muxer's onStarted and cleared in onStopped once the recording is complete.
     */
    private boolean isRecording = false;
    private boolean showFps = false;
    private boolean isCreated = false;
    /**
     * Layout mode: 0 for full screen, 1 for 4:3, and 2 for square and collages. startRecording
     * picks the video size from it.
     */
    private int ratioMode = 0;
    private boolean isDimmed = false;
    /**
     * Re-entry guard for the ratio selectors; each one sets it while changing layout and clears it
     * at the end.
     */
    private boolean isRatioChanging = false;
    /**
     * Name of the chosen ratio, logged with each saved photo or video.
     */
    private String scaleName = "scale_full";
    /**
     * Time of the last accepted filter swipe, used for the 500 ms debounce in onSwitchFilter.
     */
    private long lastTouchTime = 0L;
    private boolean panelRestored = false;
    /**
     * Index of the active color filter. applyColorFilter seeds it from ColorDefaults.mode, and
     * onSwitchFilter steps it with wrap-around.
     */
    private int filterIndex = 0;

    // Advances the record progress ring while the shutter is held
    private Runnable recordProgressTask = new Runnable() {
        // Runs on the executor, reached through startRecordTask after a long press has started
        // recording.
        @Override
        public void run() {
            long currentMs = 0;
            // Set before the loop, so that from now on an ACTION_UP is treated as the end of a
            // recording rather than as a photo tap.
            isProgressReady = true;
            while (currentMs <= maxRecordMs) {
                if (!isRecordingPressed) {
                    break;
                }
                long taskStart = System.currentTimeMillis();
                captureProgress.setProcess((int) currentMs);
                long taskEnd = System.currentTimeMillis();
                // The sleep subtracts the time setProcess took, so each step lasts about
                // progressStepMs. For example, a 30 ms update is followed by a 70 ms sleep, and an
                // update slower than 100 ms gets no sleep.
                if (progressStepMs - (taskEnd - taskStart) > 0) {
                    try {
                        Thread.sleep(progressStepMs - (taskEnd - taskStart));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                currentMs = currentMs + progressStepMs;
            }
            // Reached both when the press is released and when the full duration runs out. A press
            // still held at the end of the duration stops the recording here, on the executor
            // thread.
            isProgressReady = false;
            // Left true so that the ACTION_UP that follows takes the isRecordStopping branch,
            // which only resets the button; onVideoSaved clears it.
            isRecordStopping = isRecordingPressed;
            if (isRecordStopping) {
                stopRecording();
            }
        }
    };
    /**
     * Posted to the capture button's message queue, from where it hands the progress loop to the
     * executor. ACTION_UP removes it in case it has not run yet.
     */
    private Runnable startRecordTask = new Runnable() {
        @Override
        public void run() {
            executor.execute(recordProgressTask);
        }
    };
    /**
     * Created as a field, so its messages are handled on the thread that constructs the activity,
     * the main thread.
     */
    private CameraHandler eventHandler = new CameraHandler(this);
    /**
     * Started on a new thread after the torch is switched on. It waits 500 ms so the torch is
     * already lit, then asks CameraHandler to take the picture on the main thread.
     */
    Runnable delayedShowTask = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(500);
                eventHandler.sendEmptyMessage(EVENT_TAKE_PICTURE);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Callbacks from the muxer; onStopped may run off the main thread, so it posts its UI work
     * with runOnUiThread.
     */
    private MediaMuxerWrapper.MuxerListener recordListener = new MediaMuxerWrapper.MuxerListener() {
        @Override
        public void onStopped(MediaMuxerWrapper muxerWrapper) {
            recordCount++;
            boolean recordAudio = AssetPaths.recordAudio;
            // With AssetPaths.recordAudio on, onStopped must arrive twice before the recording
            // counts as finished. Without audio, or for GIF output, the first call finishes it,
            // and recordCount starts again from 0 afterwards.
            if (!recordAudio || (recordAudio && recordCount == 2) || AssetPaths.galleryType == GalleryType.GIF) {
                isRecording = false;

                if (AssetPaths.galleryType == GalleryType.VIDEO) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                // stopCapture runs again only when it requested this stop (isSavePending) or for
                // GIF. Because isRecording is now false, that second call takes the
                // release-and-save branch.
                if (isSavePending || AssetPaths.galleryType == GalleryType.GIF) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopCapture();
                        }
                    });
                }
                recordCount = 0;
            }
        }

        @Override
        public void onPrepared(MediaMuxerWrapper muxerWrapper) {
            CameraEngine.getInstance().onRecordPrepared();
        }

        @Override
        public void onStarted(MediaMuxerWrapper muxerWrapper) {
            isRecording = true;
        }

        @Override
        public void onPaused(MediaMuxerWrapper muxerWrapper) {
        }
    };
    private int recordCount = 0;
    private boolean isSavePending = false;
    /**
     * Registered in onResume and unregistered in onPause, so it acts only while the activity is
     * resumed. A home-key press stops any recording and the preview.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        private final String SYSTEM_REASON = "reason";
        private final String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Close-system-dialogs broadcasts without a reason extra are ignored; only the
                // "homekey" reason acts.
                if (TextUtils.isEmpty(reason))
                    return;
                if (reason.equals(SYSTEM_HOME_KEY)) {
                    if (isRecording) {
                        RenderThreadManager.getInstance().stopRecording();
                    }
                    Log.e("devlog", "mOnPreviewing?   BroadcastReceiver");
                    if (isPreviewing) {
                        Log.e("devlog", "is mOnPreviewing   BroadcastReceiver");
                        CameraEngine.getInstance().stopPreview();
                    }
                }
            }
        }
    };

    /**
     * Listener callbacks may arrive off the main thread, so each one moves to the UI thread before
     * touching stickerList or stickerView. showStickerPanel builds its view from whatever
     * stickerList holds at the moment it opens.
     */
    private void initStickerLoader() {
        stickerLoader = new StickerController(this, this);
        stickerLoader.setPanelListener(new StickerController.StickerPanelListener() {
            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onGroupsLoaded(final List<StickerGroup> groups) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stickerList = groups;
                    }
                });
            }

            @Override
            public void onStickerDownloaded(final int index) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (stickerView != null) {
                            stickerView.refreshItem(index);
                        }
                    }
                });
            }

            @Override
            public void onMergeComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (stickerView != null) {
                            stickerView.refresh();
                        }
                    }
                });
            }
        });
        // The controller is started before the online fetch is requested.
        stickerLoader.start();
        stickerLoader.fetchOnlineStickers(this);
    }

    /**
     * The light icons are used over the full-screen and 4:3 layouts, and setTopIconsDark over the
     * square layout.
     */
    private void setTopIconsLight() {
        backImage.setImageResource(R.drawable.xml_camera_top_back);
        moreImage.setImageResource(R.drawable.xml_camera_topbar_more);
        switchImage.setImageResource(R.drawable.xml_camera_topbar_switch);
    }

    /**
     * Tap mode is stored in CameraConfig's mirror-enabled flag; this copies it into isTapMode,
     * isTouchEnabled and the icon.
     */
    private void restoreTapMode() {
        if (CameraConfig.isMirrorEnabled()) {
            isTouchEnabled = false;
            isTapMode = true;
            CameraConfig.setMirrorEnabled(true);
            tapModeImage.setImageBitmap(tapOnBitmap);
        } else {
            isTouchEnabled = true;
            isTapMode = false;
            tapModeImage.setImageBitmap(tapOffBitmap);
        }
    }

    private void setTopIconsDark() {
        backImage.setImageResource(R.drawable.xml_camera_top_back_black);
        moreImage.setImageResource(R.drawable.xml_camera_topbar_more_black);
        switchImage.setImageResource(R.drawable.xml_camera_topbar_switch_black);
    }

    /**
     * Must run after setContentView. It looks up the views, loads the icon bitmaps and calls
     * initLayoutSizes, which needs bottomToolLayout and screenWidth set first. The IOException in
     * the signature is not thrown by anything here; onCreate catches it.
     */
    private void initCameraViews() throws IOException {
        rectOnCamera = (RectOnCamera) findViewById(R.id.rectOnCamera);
        rectOnCamera.setIAutoFocus(this);
        screenWidth = DensityUtil.getScreenWidth(getApplicationContext());
        screenHeight = DensityUtil.getScreenHeight(getApplicationContext());

        cameraPreview = (SurfaceView) findViewById(R.id.camera_preview);
        cameraPreview.getHolder().addCallback(this);

        executor = Executors.newSingleThreadExecutor();

        captureProgress = (CircularProgressView) findViewById(R.id.mCapture);
        // The ring's total is in milliseconds, so recordProgressTask can pass elapsed time
        // straight to setProcess.
        captureProgress.setTotal((int) maxRecordMs);
        captureProgress.setmNormalColor(CAPTURE_BTN_EXPANDED_COLOR);
        captureProgress.setmSecondColor(CAPTURE_BTN_EXPANDED_INNER);
        captureProgress.setmVideoProcessColor(-623726);
        captureProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false for every event. ACTION_DOWN only arms a long press; ACTION_UP
                // decides between ending a recording and taking a photo.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isPreviewing) {
                            // a press held for 800ms starts video recording
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Set on the new thread. If ACTION_UP clears it within the 800
                                    // ms sleep, no recording starts and the release is handled as
                                    // a photo tap.
                                    isRecordingPressed = true;
                                    try {
                                        Thread.sleep(800);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // Collage mode never records; a long press there only acts
                                    // when released, as a photo.
                                    if (isRecordingPressed && !isMultiBorder) {
                                        eventHandler.sendEmptyMessage(EVENT_START_RECORD);
                                        // Recording is started here on the background thread; the
                                        // progress loop is then queued through the button's
                                        // handler.
                                        startRecording();
                                        captureProgress.post(startRecordTask);
                                    }
                                }
                            }).start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isPreviewing) {
                            // The progress loop is running, so this press was a recording.
                            // Clearing isRecordingPressed ends the loop, and stopRecording begins
                            // the two-phase stop in stopCapture.
                            if (isProgressReady) {
                                isRecordingPressed = false;
                                eventHandler.sendEmptyMessage(EVENT_STOP_RECORD);
                                captureProgress.removeCallbacks(startRecordTask);
                                stopRecording();
                                logRecordAction("record_video");
                            } else if (isRecordStopping) {
                                isRecordingPressed = false;
                                eventHandler.sendEmptyMessage(EVENT_STOP_RECORD);
                                captureProgress.removeCallbacks(startRecordTask);
                            } else {
                                if (isPreviewing) {
                                    isRecordingPressed = false;
                                    clearPendingCapture();
                                    // Three ways to shoot, checked in this order: the self-timer
                                    // countdown, a torch-lit delayed shot when the back flash is
                                    // in its open step, or an immediate shot with the on-screen
                                    // flash animation. Each disables the button first, so repeated
                                    // taps cannot start a second shot.
                                    if (timerMode != 0) {
                                        captureProgress.setEnabled(false);
                                        startCountdown();
                                    } else if (isTorchOn) {
                                        captureProgress.setEnabled(false);
                                        flashMode = "torch";
                                        CameraEngine.getInstance().setFlashMode(flashMode);
                                        new Thread(delayedShowTask).start();
                                    } else {
                                        captureProgress.setEnabled(false);
                                        lightView.setVisibility(View.VISIBLE);
                                        lightView.startFlash();
                                        CameraEngine.getInstance().takePicture();
                                    }
                                }
                            }
                        }
                        break;

                    default:
                        return false;
                }
                return false;
            }
        });

        // The toggle icons must be decoded before refreshUiState and the click listeners assign
        // them.
        loadBitmaps();

        backButton = findViewById(R.id.ly_camera_topbar_back);
        backButton.setOnClickListener(new BackClickListener());
        backImage = (ImageView) findViewById(R.id.img_camera_topbar_back);

        albumButton = findViewById(R.id.ly_camera_topbar_album);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        radioButton = findViewById(R.id.ly_camera_topbar_radio);
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRadioPopup(v);
            }
        });

        albumImage = (ImageView) findViewById(R.id.img_camera_topbar_album);

        radioImage = (ImageView) findViewById(R.id.img_camera_topbar_radio);

        moreButton = findViewById(R.id.ly_camera_topbar_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopup(v);
            }
        });
        moreImage = (ImageView) findViewById(R.id.img_camera_topbar_more);

        switchButton = findViewById(R.id.ly_camera_topbar_switch);
        switchButton.setOnClickListener(new SwitchClickListener());
        switchImage = (ImageView) findViewById(R.id.img_camera_topbar_switch);

        // The flash, timer, vignette, grid, tap and setting buttons live in CameraToolsView, shown
        // inside the "more" popup; their listeners are attached once here.
        toolsView = new CameraToolsView(this);
        flashButton = toolsView.flashlightLayout;
        flashButton.setOnClickListener(new FlashClickListener());

        flashImage = toolsView.flashlightImage;

        countdownButton = toolsView.countdownLayout;
        countdownButton.setOnClickListener(new TimerClickListener());
        timerImage = toolsView.countdownImage;

        vignetteButton = toolsView.vignetteLayout;
        vignetteButton.setOnClickListener(new VignetteClickListener());
        vignetteImage = toolsView.vignetteImage;

        gridButton = toolsView.gridlineLayout;
        gridButton.setOnClickListener(new GridClickListener());
        gridImage = toolsView.gridlineImage;

        tapModeButton = toolsView.touchLayout;
        tapModeButton.setOnClickListener(new TapModeClickListener());
        tapModeImage = toolsView.touchImage;

        settingButton = toolsView.settingLayout;
        settingButton.setOnClickListener(new SettingClickListener());

        bottomToolbar = (FrameLayout) findViewById(R.id.bottom_toolbar);
        bottomToolLayout = (LinearLayout) findViewById(R.id.bottom_tool);
        frameTopAnim = (ImageView) findViewById(R.id.camera_border_top_anim);
        frameImage = (ImageView) findViewById(R.id.camera_border);
        filterImage = (ImageView) findViewById(R.id.camera_filter);
        makeupImage = (ImageView) findViewById(R.id.camera_makeup);
        makeupImage.setOnClickListener(new MakeupClickListener());
        filterImage.setOnClickListener(new FilterClickListener());
        stickerImage = (ImageView) findViewById(R.id.camera_sticker);
        stickerImage.setOnClickListener(new StickerClickListener());

        circleTimer = (CircleTimer) findViewById(R.id.circleTimer);
        // The circle timer paces collage shots after the first. When it ends it shoots the same
        // way as a tap, with the torch step when the flash is in its open step.
        circleTimer.setCircleTimerOver(new CircleTimer.OnTimerOverListener() {
            @Override
            public void onTimerOver() {
                circleTimer.setVisibility(View.INVISIBLE);
                if (isTorchOn) {
                    flashMode = "torch";
                    CameraEngine.getInstance().setFlashMode(flashMode);
                    new Thread(delayedShowTask).start();
                } else {
                    lightView.setVisibility(View.VISIBLE);
                    lightView.startFlash();
                    CameraEngine.getInstance().takePicture();
                }
            }
        });

        frameTableLayout = (FrameLayout) findViewById(R.id.frameTable);
        toolbarContainer = (FrameLayout) findViewById(R.id.toolbar_container);

        lightView = (TakePictureLightView) findViewById(R.id.lightView);
        countDownView = (CountDownTimerView) findViewById(R.id.countDownView);
        countDownView.setFinishLintener(new CountDownTimerView.FinishListener() {
        });
        messageView = (ShowMessage) findViewById(R.id.show_message);

        // Both panels are created only when first opened and released when they slide out, so they
        // start as null.
        beautyFilterView = null;
        makeupFilterView = null;
        initLayoutSizes();

        gridView = (CameraGridView) findViewById(R.id.grid_line_layout);
        borderAnimLayout = (FrameLayout) findViewById(R.id.ly_camera_border_anim);
        radioView = new CameraRadioView(this);
        radioView.setOnCameraRadioViewItemClickListener(new CameraRadioView.OnItemClickListener() {
            // Ignored unless the preview is running. Each pick first resets to a single square
            // border and hides the frame animation. The first three names map to fixed ratios; any
            // other position is a collage layout.
            @Override
            public void onItemClick(View view, int position, WBImageRes image) {
                if (!isPreviewing) {
                    return;
                }
                mBorderType = FSBorderInfo.BorderType.ONE_SINGLE_SQUARE;
                borderInfo.setup(screenWidth, screenHeight, mBorderType);

                CameraConfig.setBorderType(mBorderType);
                borderAnimLayout.setVisibility(View.GONE);

                switch (image.getName()) {
                    case "radio_1_1":
                        selectSquareRatio();
                        break;
                    case "radio_4_3":
                        selectRatio43();
                        break;
                    case "radio_16_9":
                        selectFullscreen();
                        break;
                    default:
                        selectCollageRatio(position);
                        break;
                }
            }
        });

        filterHintContainer = (ViewGroup) findViewById(R.id.filter_next_hint_container);
        disableClickView = findViewById(R.id.disable_click_view);
        brightnessSeekbar = (BrightnessSeekbar) findViewById(R.id.seekbar_adjust_brightness_ratio);
        brightnessSeekbar.setOnSeekbarProgressUpdateListener(new BrightnessSeekbar.OnSeekbarProgressUpdateListener() {
            @Override
            public void onProgressChanged(float progress) {
                // Progress p maps linearly to brightness 0.3p - 0.15: the default 0.5 gives 0.0
                // and 1.0 gives 0.15. The hint shows the progress as a percent, so 0.5 shows "50".
                brightnessFilter.setBrightness(0.3F * progress - 0.15F);
                seekbarHider.scheduleHide();
                showHint(String.valueOf((int) (progress * 100.0F)));
            }
        });
        brightnessSeekbar.setDefaultProgress(0.5f);
        // The seekbar is 26 dp wide, starts one seventh of the screen height from the top, and is
        // half the screen tall.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) brightnessSeekbar.getLayoutParams();
        layoutParams.width = DensityUtil.dp2px(this, 26.0F);
        layoutParams.topMargin = DensityUtil.getScreenHeight(this) / 7;
        layoutParams.height = DensityUtil.getScreenHeight(this) / 2;

        // The FPS label is looked up only when showFps is on, and only EVENT_SHOW_FPS writes to
        // it.
        if (showFps) {
            fpsText = (TextView) findViewById(R.id.tv_fps);
        }
    }

    /**
     * Plays translationY, scaleX and scaleY together with a linear interpolator; the scale is
     * uniform, so icons shrink without distortion.
     */
    private void animateViewScaleAndMove(View view, float fromScale, float toScale, float fromTranslate, float toTranslate, int duration) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY", fromTranslate, toTranslate);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale);

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(duration);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(translation, scaleX, scaleY);
        animSet.start();
    }

    /**
     * Splits the screen height into a bottom bar of one quarter and a camera area of three
     * quarters; on a 1920 px screen that is 480 px and 1440 px.
     */
    private void initLayoutSizes() {
        filterPanelHeight = DensityUtil.dp2px(this, 270.0F);
        stickerPanelHeight = DensityUtil.dp2px(this, 205.0F);

        int barHeight = DensityUtil.getScreenHeight(this) / 4;
        bottomBarHeight = barHeight;
        cameraContentHeight = barHeight * 3;

        int halfBarHalf = DensityUtil.px2dp(this, barHeight / 2.0F);
        // animOffset is in dp: the bar height in dp, minus 35, minus half the bar in dp. At
        // density 3 a 480 px bar is 160 dp and half is 80 dp, giving 160 - 35 - 80 = 45 dp, which
        // callers convert back with dp2px.
        animOffset = (int) (DensityUtil.px2dp(this, bottomBarHeight) - 35.0F) - halfBarHalf;

        View cameraContent = findViewById(R.id.camera_content);
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) cameraContent.getLayoutParams();
        contentLayoutParams.width = screenWidth;
        contentLayoutParams.height = cameraContentHeight;
        cameraContent.setLayoutParams(contentLayoutParams);

        FrameLayout.LayoutParams toolLayoutParams = (FrameLayout.LayoutParams) bottomToolLayout.getLayoutParams();
        toolLayoutParams.height = bottomBarHeight;
        bottomToolLayout.setLayoutParams(toolLayoutParams);

        FrameLayout shutterContainer = (FrameLayout) findViewById(R.id.ly_shutter_container);
        FrameLayout.LayoutParams shutterParams = (FrameLayout.LayoutParams) shutterContainer.getLayoutParams();
        shutterParams.height = bottomBarHeight;
        shutterContainer.setLayoutParams(shutterParams);

        mainLayout = (RelativeLayout) findViewById(R.id.ly_main);
        borderInfo = new FSBorderInfo();
        // The first setup uses the screen width for both dimensions; the radio and collage
        // handlers call setup again with width and height.
        borderInfo.setup(DensityUtil.getScreenWidth(getApplicationContext()), DensityUtil.getScreenWidth(getApplicationContext()), FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);

        // Needs mainLayout, found just above, and overrides the earlier content sizing with the
        // full-screen preview rectangle.
        setFullScreenPreview();

        noFaceTipsOffset = DensityUtil.dp2px(this, 120.0F);
        shutterHeight = bottomBarHeight;
        noFaceTipsBottomOffset = shutterHeight + DensityUtil.dp2px(this, 60.0F);
        noFaceTipsText = (TextView) findViewById(R.id.txt_noface_tips);
        noFaceTipsLayout = (FrameLayout) findViewById(R.id.ly_noface_tips);

        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.noface_tips_anim);
        noFaceTipsText.startAnimation(fadeIn);

        FrameLayout.LayoutParams noFaceParams = (FrameLayout.LayoutParams) noFaceTipsLayout.getLayoutParams();
        // The tips layout sits 80 dp above the shutter area.
        noFaceParams.bottomMargin = shutterHeight + DensityUtil.dp2px(this, 80.0F);
    }

    /**
     * The vignette toggle is stored in CameraConfig's grid-visible flag; applyVignetteFilter reads
     * the same flag when the chain is built.
     */
    private void updateVignetteIcon() {
        if (CameraConfig.isGridVisible()) {
            vignetteImage.setImageBitmap(vignetteOnBitmap);
            vignetteEnabled = true;
            CameraConfig.setGridVisible(true);
        } else {
            vignetteImage.setImageBitmap(vignetteOffBitmap);
            vignetteEnabled = false;
            CameraConfig.setGridVisible(false);
        }
    }

    /**
     * The first call writes the marker and returns true. Later calls find the stored value and
     * return false until that stored value is cleared.
     */
    private boolean isFirstLaunch() {
        boolean result = false;
        if (EventReporter.getString(this, "camera_launch_times", PREF_LAUNCH_FIRST) == null) {
            EventReporter.putString(this, "camera_launch_times", PREF_LAUNCH_FIRST, "has_launch");
            result = true;
        }
        return result;
    }

    /**
     * Each static *Defaults class is read for the part the code gives it, with index -1 meaning
     * nothing chosen. ExposureDefaults restores the sticker, ShapeDefaults a whole theme,
     * FilterDefaults brows, JawDefaults lip color, PaintDefaults eye color, EyeShadowDefaults eye
     * shadow, EyelineDefaults eyeline, BlurDefaults blush and LipDefaults zalmerex. Every chosen
     * part adds a filter to the shared chain.
     */
    private void applyMakeupEffects() {
        // 根据上次选择对应效果
        FilterChainManager filterChain = FilterChainManager.Companion.getInstance();
        if (ExposureDefaults.index != -1) {
            stickerLoader.restoreSelection();
        }
        final int index = ShapeDefaults.index;
        if (index != -1) {
            final ThemeResourceManager themeLoader = new ThemeResourceManager(this);
            ThemeParam tp = themeLoader.loadThemeParam(index);
            // A missing theme returns from the whole method, so the single-part selections below
            // are not applied either.
            if (tp == null) {
                return;
            }
            final ThemeParam.EyebrowsBean browInfo = tp.getEyebrows();
            if (browInfo != null) {
                BrowParam browParam;
                try {
                    // A parse failure leaves browParam null, which skips the theme's brows but
                    // keeps its other parts.
                    browParam = JSON.parseObject(themeLoader.loadText(index, browInfo.getParams_name()), BrowParam.class);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    browParam = null;
                }
                if (themeLoader.hasFile(index, browInfo.getRes_name()) && browParam != null) {
                    filterChain.addFilter(MakeupFilterFactory.getBrowAreaFilter(this));
                    BrowRenderer browRenderer = MakeupFilterFactory.getBrowFilter(this);
                    browRenderer.setColor(ColorUtil.parseColor(browInfo.getColor(), 16));
                    browRenderer.setBitmapProvider(new BitmapProvider() {
                        @Override
                        public Bitmap getBitmap() {
                            return themeLoader.loadBitmap(index, browInfo.getRes_name());
                        }
                    });
                    browRenderer.applyBrowParam(browParam);
                    // The brow alpha comes from GeometryUtil.mapRange over bounds from half the
                    // theme's brow progress to all of it; for progress 80 the bounds are 0.4 and
                    // 0.8.
                    browRenderer.setAlpha(GeometryUtil.mapRange(ShapeDefaults.level, browInfo.getProgress() * 0.5F / 100.0F * 1.0F, browInfo.getProgress() / 100.0F * 1.0F));
                    filterChain.addFilter(browRenderer);
                }
            }
            ThemeParam.LipcolorBean lipInfo = tp.getLipcolor();
            if (lipInfo != null) {
                BitmapSourceLoader lipRenderer = MakeupFilterFactory.getLipFilter(this);
                lipRenderer.setColor(ColorUtil.parseColor(lipInfo.getColor(), 16));
                // Mix coefficient is the theme level times the part's progress, both as percents;
                // level 60 and progress 80 give 0.6 x 0.8 = 0.48. The eyeline, eye shadow,
                // zalmerex and blush layers below use the same formula.
                lipRenderer.setMixCoef(ShapeDefaults.level / 100.0F * lipInfo.getProgress() / 100.0F * 1.0F);
                filterChain.addFilter(lipRenderer);
            }
            final ThemeParam.EyelineBean eyeLineInfo = tp.getEyeline();
            // Parts whose resource file is missing from the theme are skipped individually.
            if (eyeLineInfo != null && themeLoader.hasFile(index, eyeLineInfo.getRes_name())) {
                EyelineFilter eyeLineRenderer = MakeupFilterFactory.getEyelineFilter(this);
                eyeLineRenderer.setThemeColor(ColorUtil.parseColor(eyeLineInfo.getColor(), 16));
                eyeLineRenderer.setEyelineProvider(new BitmapProvider() {
                    @Override
                    public Bitmap getBitmap() {
                        return themeLoader.loadBitmap(index, eyeLineInfo.getRes_name());
                    }
                });
                eyeLineRenderer.setMixCoef(ShapeDefaults.level / 100.0F * eyeLineInfo.getProgress() / 100.0F * 1.0F);
                filterChain.addFilter(eyeLineRenderer);
            }
            final ThemeParam.EyeshadowBean eyeShadowInfo = tp.getEyeshadow();
            if (eyeShadowInfo != null && themeLoader.hasFile(index, eyeShadowInfo.getRes_name())) {
                EyeShadowFilter eyeshadowRenderer = MakeupFilterFactory.getEyeShadowFilter(this);
                eyeshadowRenderer.setBitmapSource(new BitmapProvider() {
                    @Override
                    public Bitmap getBitmap() {
                        return themeLoader.loadBitmap(index, eyeShadowInfo.getRes_name());
                    }
                });
                eyeshadowRenderer.setMixCoef(ShapeDefaults.level / 100.0F * eyeShadowInfo.getProgress() / 100.0F * 1.0F);
                filterChain.addFilter(eyeshadowRenderer);
            }
            final ThemeParam.ZalmerexBean zalmerex = tp.getZalmerex();
            if (zalmerex != null && themeLoader.hasFile(index, zalmerex.getRes_name())) {
                ZalmerexFilter zalmerexRenderer = MakeupFilterFactory.getZalmerexFilter(this);
                zalmerexRenderer.setThemeColor(ColorUtil.parseColor(zalmerex.getColor(), 16));
                zalmerexRenderer.setZalmerexProvider(new BitmapProvider() {
                    @Override
                    public Bitmap getBitmap() {
                        return themeLoader.loadBitmap(index, zalmerex.getRes_name());
                    }
                });
                zalmerexRenderer.setMixCoef(ShapeDefaults.level / 100.0F * zalmerex.getProgress() / 100.0F * 1.0F);
                filterChain.addFilter(zalmerexRenderer);
            }
            final ThemeParam.BlushBean blushInfo = tp.getBlush();
            if (blushInfo != null && themeLoader.hasFile(index, blushInfo.getRes_name())) {
                BlushFilter blushRenderer = MakeupFilterFactory.getBlushFilter(this);
                blushRenderer.setColorRGB(ColorUtil.parseColor(blushInfo.getColor(), 16));
                blushRenderer.setBlushTexture(new BitmapProvider() {
                    @Override
                    public Bitmap getBitmap() {
                        return themeLoader.loadBitmap(index, blushInfo.getRes_name());
                    }
                });
                blushRenderer.setMixCoef(ShapeDefaults.level / 100.0F * blushInfo.getProgress() / 100.0F * 1.0F);
                filterChain.addFilter(blushRenderer);
            }
        }
        if (FilterDefaults.index != -1) {
            BrowRenderer browRenderer = MakeupFilterFactory.getBrowFilter(this);
            BrowAreaFilter areaFilter = MakeupFilterFactory.getBrowAreaFilter(this);
            final BrowMaterialLoader loader = new BrowMaterialLoader(this);
            // The providers read FilterDefaults.index and the other static indexes when the filter
            // asks for a bitmap, so the loaded bitmap follows the index current at that moment.
            browRenderer.setBitmapProvider(new BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    return loader.loadBitmap(FilterDefaults.index);
                }
            });
            BrowParam param = null;
            String content = loader.getParams(FilterDefaults.index);
            try {
                param = JSON.parseObject(content, BrowParam.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // A missing or unparsable brow parameter set skips only the brow selection. The lip,
            // eye, eye shadow, eyeline, blush and zalmerex selections after it are still
            // applied.
            if (param != null) {
                browRenderer.setAlpha(GeometryUtil.mapRange(FilterDefaults.level, 0.0F, 1.0F));
                browRenderer.applyBrowParam(param);
                filterChain.addFilter(areaFilter);
                filterChain.addFilter(browRenderer);
            }
        }
        if (JawDefaults.index != -1) {
            BitmapSourceLoader lipRenderer = MakeupFilterFactory.getLipFilter(this);
            // JawDefaults.index picks a LipcolorPalette color, and its level maps to the lip mix
            // through mapRange over 0..1, as in the other single-part layers.
            lipRenderer.setColor(new LipcolorPalette().getColor(JawDefaults.index));
            lipRenderer.setMixCoef(GeometryUtil.mapRange(JawDefaults.level, 0.0F, 1.0F));
            filterChain.addFilter(lipRenderer);
        }
        if (PaintDefaults.index != -1) {
            EyeFilter filter = MakeupFilterFactory.getEyeFilter(this);
            final EyeColorMaterialLoader loader = new EyeColorMaterialLoader(this);
            filter.setEyeColorTexture(new BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    return loader.loadBitmap(PaintDefaults.index);
                }
            });
            filter.setMixCoefValue(GeometryUtil.mapRange(PaintDefaults.level, 0.0F, 1.0F));
            filterChain.addFilter(filter);
        }
        if (EyeShadowDefaults.index != -1) {
            EyeShadowFilter eyeshadowRenderer = MakeupFilterFactory.getEyeShadowFilter(this);
            final EyeShadowMaterialLoader loader = new EyeShadowMaterialLoader(this);
            eyeshadowRenderer.setBitmapSource(new BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    return loader.loadBitmap(EyeShadowDefaults.index);
                }
            });
            eyeshadowRenderer.setMixCoef(GeometryUtil.mapRange(EyeShadowDefaults.level, 0.0F, 1.0F));
            filterChain.addFilter(eyeshadowRenderer);
        }
        if (EyelineDefaults.index != -1) {
            EyelineFilter eyeLineRenderer = MakeupFilterFactory.getEyelineFilter(this);
            final EyelineBitmapLoader loader = new EyelineBitmapLoader(this);
            eyeLineRenderer.setEyelineProvider(new BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    return loader.loadBitmap(EyelineDefaults.index);
                }
            });
            eyeLineRenderer.setMixCoef(GeometryUtil.mapRange(EyelineDefaults.level, 0.0F, 1.0F));
            filterChain.addFilter(eyeLineRenderer);
        }
        if (BlurDefaults.index != -1) {
            BlushFilter blushRenderer = MakeupFilterFactory.getBlushFilter(this);
            final BlushMaterialLoader blushLoader = new BlushMaterialLoader(this);
            blushRenderer.setBlushTexture(new BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    return blushLoader.loadBitmap(BlurDefaults.index);
                }
            });
            blushRenderer.setMixCoef(GeometryUtil.mapRange(BlurDefaults.level, 0.0F, 1.0F));
            filterChain.addFilter(blushRenderer);
        }
        if (LipDefaults.index != -1) {
            ZalmerexFilter zalmerexRenderer = MakeupFilterFactory.getZalmerexFilter(this);
            final ZalmerexMaterialSource zalmerexLoader = new ZalmerexMaterialSource(this);
            zalmerexRenderer.setZalmerexProvider(new BitmapProvider() {
                @Override
                public Bitmap getBitmap() {
                    return zalmerexLoader.getBitmap(LipDefaults.index);
                }
            });
            zalmerexRenderer.setMixCoef(GeometryUtil.mapRange(LipDefaults.level, 0.0F, 1.0F));
            filterChain.addFilter(zalmerexRenderer);
        }
    }

    /**
     * Started here and created again by showFilterPanel only if it is null.
     */
    private void initBeautyEngine() {
        beautyEngine = new StickerPresenter(this, this);
        beautyEngine.start();
    }

    private void initBrightnessFilter() {
        brightnessFilter = new BrightnessFilter();
        FilterChainManager.Companion.getInstance().addFilter(brightnessFilter);
        // 0.0 is the neutral value; the brightness seekbar moves it within -0.15..0.15.
        brightnessFilter.setBrightness(0.0F);
    }

    private void applyColorFilter() {
        // 匹配滤镜进度条对应效果
        FilterColorManagerNew.CameraFilterType type = new FilterColorManagerNew(this).filterItems.get(ColorDefaults.mode)
                .getFilterType();
        // Intensity is ColorDefaults.level as a fraction; level 70 gives 0.7. filterIndex is
        // synced so that swipes continue from this filter.
        GPUDrawFilter filter = FilterColorManagerNew.FilterFactory.createFilter(getApplicationContext(), type);
        filter.setIntensity(ColorDefaults.level / 100.0F);
        FilterChainManager.Companion.getInstance().addFilter(filter);
        filterIndex = ColorDefaults.mode;
    }

    private void initEyeShader() {
        FilterChainManager manager = FilterChainManager.Companion.getInstance();
        // Adds at most one EyeLightFilter, checked by class, so repeated calls do not stack
        // eye-light passes.
        if (manager.findFilter(EyeLightFilter.class) == null) {
            String shaderCode = FileUtils.readRawText(this, R.raw.camera_eye_fragment_shader);
            EyeLightFilter shader = new EyeLightFilter(this, shaderCode);
            shader.setEyeLightRatio(0.4F);
            manager.addFilter(shader);
        }
    }

    private void initMakeupEngine() {
        makeupEngine = new MakeupEngine(this, this);
        makeupEngine.start();
    }

    /**
     * Same animation as animateViewScaleAndMove, fixed to the capture ring and to animDuration
     * (300 ms).
     */
    private void animateCaptureButton(float fromScale, float toScale, float fromY, float toY) {
        ObjectAnimator translate = ObjectAnimator.ofFloat(captureProgress, "translationY", fromY, toY);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(captureProgress, "scaleX", fromScale, toScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(captureProgress, "scaleY", fromScale, toScale);
        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(animDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.playTogether(translate, scaleX, scaleY);
        animator.start();
    }

    private void applyVignetteFilter() {
        if (CameraConfig.isGridVisible()) {
            VignetteFilter vignetteFilter = new VignetteFilter();
            FilterChainManager.Companion.getInstance().addFilter(vignetteFilter);
        }
    }

    /**
     * Re-entry is blocked by isRatioChanging. With CameraConfig's audio flag on and a
     * non-full-screen mode already active, only the frame shape changes. Otherwise mainLayout
     * becomes a screenWidth square centred vertically in the content area; width 1080 and content
     * 1440 give a top margin of (1440 - 1080) / 2 = 180.
     */
    private void selectSquareRatio() {
        if (isRatioChanging) {
            return;
        }
        logEvent("A_CameraScale_Click", "scale_11");
        scaleName = "scale_11";
        isRatioChanging = true;
        albumImage.setImageResource(R.drawable.img_camera_bottom_album_black);
        radioImage.setImageResource(R.drawable.img_camera_radio_square);
        dimCaptureButton();
        setTopIconsDark();
        frameShape = FSFrameBorderManager.FrameShape.SQUARE;

        if (ratioMode > 0 && CameraConfig.isAudioEnabled()) {
            ratioMode = 2;
            applyFrameShape(frameShape);
            isRatioChanging = false;
        } else {
            ratioMode = 2;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            int size = screenWidth;
            previewWidth = size;
            previewHeight = size;
            params.topMargin = (cameraContentHeight - size) / 2;
            params.leftMargin = 0;
            params.height = size;
            params.width = size;
            mainLayout.setLayoutParams(params);
            applyFrameShape(frameShape);
            if (!CameraConfig.isAudioEnabled()) {
                CameraEngine.getInstance().setPreviewScale(0.5625F);
            }
            isRatioChanging = false;
        }
    }

    /**
     * Replaces any panel in bottomToolbar with a new filter view. The controllers are created on
     * first need and shared with the makeup panel and with swipes. A new MakeupEngine also makes
     * RenderManager rebuild its filter group.
     */
    private void showFilterPanel() {
        logEvent("A_CameraEvent", "filter");
        isFilterShowing = true;
        bottomToolbar.removeAllViews();

        beautyFilterView = new CameraBeautyFilterViewNew(this, filterPanelHeight);
        beautyFilterView.setOnBeautyFilterEventListener(new CameraBeautyFilterViewNew.FilterEventListener() {
            @Override
            public void onFilterEvent(String content) {
                showHint(content);
            }
        });

        if (filterController == null) {
            filterController = new FilterColorHandler(this, this);
            filterController.start();
        }

        if (makeupEngine == null) {
            makeupEngine = new MakeupEngine(this, this);
            makeupEngine.start();
            RenderManager.getInstance().recreateFilterGroup();
        }

        if (beautyEngine == null) {
            beautyEngine = new StickerPresenter(this, this);
            beautyEngine.start();
        }

        beautyFilterView.setControllers(filterController, makeupEngine, beautyEngine);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) beautyFilterView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(-1, filterPanelHeight);
            params.gravity = Gravity.BOTTOM;
        }
        if (bottomToolbar.indexOfChild(beautyFilterView) < 0) {
            bottomToolbar.addView(beautyFilterView, params);
        }

        // The open animation plays only when no panel is expanded yet, so switching between panels
        // only swaps the content.
        if (!panelExpanded) {
            toolbarContainer.setVisibility(View.VISIBLE);
            animateTranslation(beautyFilterView, filterPanelHeight, 0.0F, animDuration);
            animateViewScaleAndMove(makeupImage, 1.0f, 0.9f, 0.0f, DensityUtil.dp2px(this, animOffset), animDuration);
            animateViewScaleAndMove(filterImage, 1.0f, 0.9f, 0.0f, DensityUtil.dp2px(this, animOffset), animDuration);
            animateViewScaleAndMove(stickerImage, 1.0f, 0.9f, 0.0f, DensityUtil.dp2px(this, animOffset), animDuration);
            animateCaptureButton(1.0f, 0.6f, 0.0f, DensityUtil.dp2px(this, animOffset));
            captureProgress.setmNormalColor(CAPTURE_BTN_EXPANDED_COLOR);
            captureProgress.setmSecondColor(CAPTURE_BTN_EXPANDED_INNER);
            panelExpanded = true;
        }
        makeupImage.setColorFilter(COLOR_GRAY);
        filterImage.setColorFilter(COLOR_WHITE);
        stickerImage.setColorFilter(COLOR_GRAY);
    }

    /**
     * Sets a 4:3 layout of width screenWidth and height width*4/3, centred in the content area;
     * for width 1080 that is 1440 tall, with a zero top margin when the content is 1440. When 4:3
     * is already active it only reapplies the RECTANGLE shape, which ends any collage.
     */
    private void selectRatio43() {
        if (isRatioChanging) {
            return;
        }
        logEvent("A_CameraScale_Click", "scale_34");
        scaleName = "scale_34";
        if (ratioMode != 1) {
            isRatioChanging = true;
            albumImage.setImageResource(R.drawable.img_camera_bottom_album);
            radioImage.setImageResource(R.drawable.img_camera_radio_4_3);
            dimCaptureButton();
            setTopIconsLight();
            frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
            if (ratioMode > 0 && CameraConfig.isAudioEnabled()) {
                ratioMode = 1;
                applyFrameShape(frameShape);
                isRatioChanging = false;
            } else {
                ratioMode = 1;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
                int width = screenWidth;
                previewWidth = width;
                previewHeight = width * 4 / 3;
                params.topMargin = (cameraContentHeight - width * 4 / 3) / 2;
                params.leftMargin = 0;
                params.height = previewHeight;
                params.width = width;
                mainLayout.setLayoutParams(params);
                applyFrameShape(frameShape);
                if (!CameraConfig.isAudioEnabled()) {
                    CameraEngine.getInstance().setPreviewScale(0.75F);
                }
                isRatioChanging = false;
            }
        } else {
            applyFrameShape(FSFrameBorderManager.FrameShape.RECTANGLE);
        }
    }

    /**
     * Outside audio mode it returns to the PreviewSizeUtil rectangle. In audio mode the preview is
     * the full screen height with a width of three quarters of it, rounded down to even: 1920
     * gives 1440, and 2340 gives 1755, stored as 1754.
     */
    private void selectFullscreen() {
        if (isRatioChanging) {
            return;
        }
        logEvent("A_CameraScale_Click", "scale_full");
        scaleName = "scale_full";
        if (ratioMode != 0) {
            isRatioChanging = true;
            albumImage.setImageResource(R.drawable.img_camera_bottom_album);
            radioImage.setImageResource(R.drawable.img_camera_radio_fullscreen);
            resetCaptureColors();
            setTopIconsLight();
            ratioMode = 0;
            frameShape = FSFrameBorderManager.FrameShape.FULLSCREEN;
            applyFrameShape(frameShape);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            if (!CameraConfig.isAudioEnabled()) {
                setFullScreenPreview();
                CameraUtil.setAspectRatio(0.5625F);
                isRatioChanging = false;
            } else {
                int height = DensityUtil.getScreenHeight(this);
                previewHeight = height;
                int width = (int) (height * 3.0F / 4.0F);
                previewWidth = width;
                if (width % 2 != 0) {
                    previewWidth = width - 1;
                }
                params.height = height;
                params.width = previewWidth;
                mainLayout.setLayoutParams(params);
                applyFrameShape(frameShape);
                isRatioChanging = false;
            }
        } else {
            applyFrameShape(FSFrameBorderManager.FrameShape.FULLSCREEN);
        }
    }

    /**
     * Radio positions 0 to 2 are the fixed ratios, so position p selects border p - 3 and is
     * logged as collage p - 2; position 3 selects border 0 and logs "scale_collage_1". Square mode
     * is forced first so that the border list is built for the square shape.
     */
    private void selectCollageRatio(int radioIndex) {
        if (ratioMode != 2) {
            selectSquareRatio();
        }

        int borderIndex = radioIndex - 3;
        int eventIndex = borderIndex + 1;
        logEvent("A_CameraScale_Click", "scale_collage_" + eventIndex);
        scaleName = "scale_collage_" + eventIndex;

        frameBorderManager = new FSFrameBorderManager(frameShape);
        List<FSFrameBorderRes> list = frameBorderManager.getBorderList();
        frameBorderList = list;

        FSFrameBorderRes res = null;

        if (list != null)
            res = list.get(borderIndex);

        if (res != null) {
            mBorderType = res.getBorderType();
            previewRatio = res.getRatio();
        }
        CameraConfig.setPreviewRatio(previewRatio);
        if (frameShape == FSFrameBorderManager.FrameShape.SQUARE) {
            updateShadeLayout();
        } else if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            updateShadeLayout();
        }
        // Collages drop the live vignette filter. applyFrameShape adds it back when a single-cell
        // shape is chosen and the flag is still on.
        if (mBorderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
            isMultiBorder = true;
            if (CameraConfig.isGridVisible()) {
                FilterChainManager.Companion.getInstance().removeFilter(VignetteFilter.class);
                RenderManager.getInstance().recreateFilterGroup();
            }
        } else {
            isMultiBorder = false;
        }
        borderInfo.setup(screenWidth, screenHeight, mBorderType);

        CameraConfig.setBorderType(mBorderType);
        clearBorderImage(borderInfo.getBorderIndex());
        // Border index 1 clears the frame table and turns mirroring off; other layouts set
        // mirroring on, and either value is stored in CameraConfig.
        if (borderInfo.getBorderIndex() == 1) {
            frameTableLayout.removeAllViews();
            setFrameBackground(borderInfo.getBorderIndex(), 1);
            mirrored = false;
        } else {
            setFrameBackground(borderInfo.getBorderIndex(), 1);
            mirrored = true;
        }
        CameraConfig.setMirrored(mirrored);
        borderAnimLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Built like the filter panel, but makeup changes go to the shared FilterColorHandler and the
     * makeup icon is highlighted.
     */
    private void showMakeupPanel() {
        logEvent("A_CameraEvent", "makeup");
        isMakeupShowing = true;
        bottomToolbar.removeAllViews();

        makeupFilterView = new CameraMakeupFilterView(this, filterPanelHeight);
        makeupFilterView.setBeautyViewImp(this);
        makeupFilterView.setDefaultFunView();
        makeupFilterView.setOnBeautyFilterEventListener(new CameraMakeupFilterView.BeautyFilterListener() {
        });

        if (filterController == null) {
            filterController = new FilterColorHandler(this, this);
            filterController.start();
        }
        makeupFilterView.setMakeupChangeListener(filterController);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) makeupFilterView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(-1, filterPanelHeight);
            params.gravity = Gravity.BOTTOM;
        }
        if (bottomToolbar.indexOfChild(makeupFilterView) < 0) {
            bottomToolbar.addView(makeupFilterView, params);
        }

        if (!panelExpanded) {
            toolbarContainer.setVisibility(View.VISIBLE);
            animateTranslation(makeupFilterView, filterPanelHeight, 0.0F, animDuration);
            animateViewScaleAndMove(makeupImage, 1.0f, 0.9f, 0.0f, DensityUtil.dp2px(this, animOffset), animDuration);
            animateViewScaleAndMove(filterImage, 1.0f, 0.9f, 0.0f, DensityUtil.dp2px(this, animOffset), animDuration);
            animateViewScaleAndMove(stickerImage, 1.0f, 0.9f, 0.0f, DensityUtil.dp2px(this, animOffset), animDuration);
            animateCaptureButton(1.0f, 0.6f, 0.0f, DensityUtil.dp2px(this, animOffset));
            captureProgress.setmNormalColor(CAPTURE_BTN_EXPANDED_COLOR);
            captureProgress.setmSecondColor(CAPTURE_BTN_EXPANDED_INNER);
            panelExpanded = true;
        }
        makeupImage.setColorFilter(COLOR_WHITE);
        filterImage.setColorFilter(COLOR_GRAY);
        stickerImage.setColorFilter(COLOR_GRAY);
    }

    /**
     * Only one popup exists at a time: the previous one is dismissed before a new one is shown
     * below the anchor, raised by 10 dp.
     */
    private void showMorePopup(View anchorView) {
        logEvent("A_CameraEvent", "more");
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(toolsView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchorView, 0, -DensityUtil.dp2px(this, 10.0F));
    }

    /**
     * Same popup handling as showMorePopup, showing the ratio and collage choices.
     */
    private void showRadioPopup(View anchorView) {
        logEvent("A_CameraEvent", "scale");
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(radioView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchorView, 0, -DensityUtil.dp2px(this, 10.0F));
    }

    private void exitCamera() {
        EventTracker.logAction(this, "exit", true);
        finish();
    }

    /**
     * Clears the dimmed state and returns the ring and bottom icons to their normal colors.
     */
    private void resetCaptureColors() {
        isDimmed = false;
        captureProgress.setmNormalColor(CAPTURE_BTN_EXPANDED_COLOR);
        captureProgress.setmSecondColor(CAPTURE_BTN_EXPANDED_INNER);
        makeupImage.setColorFilter(COLOR_WHITE);
        filterImage.setColorFilter(COLOR_WHITE);
        stickerImage.setColorFilter(COLOR_WHITE);
    }

    /**
     * Two-phase stop. While recording it only asks the engine to stop and sets isSavePending;
     * recordListener.onStopped then clears isRecording and calls this again, which releases the
     * render thread and passes the file to onVideoSaved.
     */
    private void stopCapture() {
        if (isRecording) {
            isSavePending = true;
            CameraEngine.getInstance().stopRecord();
        } else {
            RenderThreadManager.getInstance().release();
            isSavePending = false;
            onVideoSaved();
        }
    }

    /**
     * The ring is dimmed only when no panel is open; an open panel keeps the normal ring colors,
     * and restorePanels applies the dim when it closes.
     */
    private void dimCaptureButton() {
        isDimmed = true;
        if (!isFilterShowing && !isMakeupShowing && !isStickerShowing) {
            captureProgress.setmNormalColor(PROGRESS_NORMAL_DIM);
            captureProgress.setmSecondColor(PROGRESS_HIGHLIGHT_DIM);
        }
        makeupImage.setColorFilter(COLOR_DARK_GRAY);
        filterImage.setColorFilter(COLOR_DARK_GRAY);
        stickerImage.setColorFilter(COLOR_DARK_GRAY);
    }

    /**
     * Sizes mainLayout to the rectangle PreviewSizeUtil returns for the screen and sets the
     * engine's preview scale to 1.0; 0.5625 is 9/16.
     */
    private void setFullScreenPreview() {
        CameraUtil.setAspectRatio(0.5625F);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();

        RectF bound = PreviewSizeUtil.getPreviewRect(DensityUtil.getScreenWidth(getApplicationContext()),
                DensityUtil.getScreenHeight(getApplicationContext()));

        int width = (int) (bound.right - bound.left);
        previewWidth = width;
        previewHeight = (int) (bound.bottom - bound.top);
        params.height = previewHeight;
        params.width = width;
        params.leftMargin = (int) bound.left;
        params.topMargin = (int) bound.top;
        mainLayout.setLayoutParams(params);
        CameraEngine.getInstance().setPreviewScale(1.0F);
    }

    /**
     * Each bitmap is recycled at most once and its field set to null, so a second call skips it.
     */
    private void recycleBitmaps() {
        if (intervalOffBitmap != null) {
            if (!intervalOffBitmap.isRecycled()) {
                intervalOffBitmap.recycle();
            }
            intervalOffBitmap = null;
        }
        if (intervalTwoBitmap != null) {
            if (!intervalTwoBitmap.isRecycled()) {
                intervalTwoBitmap.recycle();
            }
            intervalTwoBitmap = null;
        }
        if (intervalFourBitmap != null) {
            if (!intervalFourBitmap.isRecycled()) {
                intervalFourBitmap.recycle();
            }
            intervalFourBitmap = null;
        }
        if (frameOffBitmap != null) {
            if (!frameOffBitmap.isRecycled()) {
                frameOffBitmap.recycle();
            }
            frameOffBitmap = null;
        }
        if (frameOnBitmap != null) {
            if (!frameOnBitmap.isRecycled()) {
                frameOnBitmap.recycle();
            }
            frameOnBitmap = null;
        }
        if (flashAutoBitmap != null) {
            if (!flashAutoBitmap.isRecycled()) {
                flashAutoBitmap.recycle();
            }
            flashAutoBitmap = null;
        }
        if (lightOnBitmap != null) {
            if (!lightOnBitmap.isRecycled()) {
                lightOnBitmap.recycle();
            }
            lightOnBitmap = null;
        }
        if (lightOffBitmap != null) {
            if (!lightOffBitmap.isRecycled()) {
                lightOffBitmap.recycle();
            }
            lightOffBitmap = null;
        }
        if (torchBitmap != null) {
            if (!torchBitmap.isRecycled()) {
                torchBitmap.recycle();
            }
            torchBitmap = null;
        }
        if (lightBitmap != null) {
            if (!lightBitmap.isRecycled()) {
                lightBitmap.recycle();
            }
            lightBitmap = null;
        }
        if (lightCloseBitmap != null) {
            if (!lightCloseBitmap.isRecycled()) {
                lightCloseBitmap.recycle();
            }
            lightCloseBitmap = null;
        }
        if (countdownOffBitmap != null) {
            if (!countdownOffBitmap.isRecycled()) {
                countdownOffBitmap.recycle();
            }
            countdownOffBitmap = null;
        }
        if (countdownThreeBitmap != null) {
            if (!countdownThreeBitmap.isRecycled()) {
                countdownThreeBitmap.recycle();
            }
            countdownThreeBitmap = null;
        }
        if (countdownFiveBitmap != null) {
            if (!countdownFiveBitmap.isRecycled()) {
                countdownFiveBitmap.recycle();
            }
            countdownFiveBitmap = null;
        }
        if (countdownSevenBitmap != null) {
            if (!countdownSevenBitmap.isRecycled()) {
                countdownSevenBitmap.recycle();
            }
            countdownSevenBitmap = null;
        }
        if (beautyOpenBitmap != null) {
            if (!beautyOpenBitmap.isRecycled()) {
                beautyOpenBitmap.recycle();
            }
            beautyOpenBitmap = null;
        }
        if (beautyCloseBitmap != null) {
            if (!beautyCloseBitmap.isRecycled()) {
                beautyCloseBitmap.recycle();
            }
            beautyCloseBitmap = null;
        }
        if (filterBarBitmap != null) {
            if (!filterBarBitmap.isRecycled()) {
                filterBarBitmap.recycle();
            }
            filterBarBitmap = null;
        }
    }

    // Picks the preview ratio of the next collage cell after a shot
    private void updateCollageRatio() {
        // capturedCount is the number of cells already shot, so it identifies the next cell; the
        // first cell's ratio comes from selectCollageRatio. Layouts whose later cells share one
        // ratio switch once capturedCount > 0; the others use one value at capturedCount == 1 and
        // another for the rest. FOUR_RIGHTTOP_SMALL_SQUARE gives 1.5 for the second cell and 1.0
        // after it.
        switch (mBorderType) {
            case THREE_LEFT_SQUARE:
                if (capturedCount > 0) {
                    previewRatio = 1.0F;
                    updateShadeLayout();
                }
                break;
            case THREE_TOP_SQUARE:
                if (capturedCount > 0) {
                    previewRatio = 1.0F;
                    updateShadeLayout();
                }
                break;
            case FOUR_RIGHTTOP_SMALL_SQUARE:
                if (capturedCount == 1) {
                    previewRatio = 1.5F;
                    updateShadeLayout();
                    break;
                }
                previewRatio = 1.0F;
                updateShadeLayout();
                break;
            case THREE_LEFTTBOTTOM_SMALL_SQUARE:
                if (capturedCount == 1) {
                    previewRatio = 0.6666667F;
                    updateShadeLayout();
                    break;
                }
                previewRatio = 2.0F;
                updateShadeLayout();
                break;
            case TWO_BOTTOM_SMALL_SQUARE:
                if (capturedCount > 0) {
                    previewRatio = 0.33333334F;
                    updateShadeLayout();
                }
                break;
            case THREE_LEFT_RECTANGLE:
                if (capturedCount > 0) {
                    previewRatio = 1.3333334F;
                    updateShadeLayout();
                }
                break;
            case THREE_TOP_RECTANGLE:
                if (capturedCount > 0) {
                    previewRatio = 1.3333334F;
                    updateShadeLayout();
                }
                break;
            case FOUR_RIGHTTOP_SMALL_RECTANGLE:
                if (capturedCount == 1) {
                    previewRatio = 2.0F;
                    updateShadeLayout();
                    break;
                }
                previewRatio = 1.3333334F;
                updateShadeLayout();
                break;
            case THREE_LEFTTBOTTOM_SMALL_RECTANGLE:
                if (capturedCount == 1) {
                    previewRatio = 0.8888889F;
                    updateShadeLayout();
                    break;
                }
                previewRatio = 2.6666667F;
                updateShadeLayout();
                break;
            case TWO_BOTTOM_SMALL_RECTANGLE:
                if (capturedCount > 0) {
                    previewRatio = 0.44444445F;
                    updateShadeLayout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the animated top frame image; the borderType argument is not read.
     */
    protected void clearBorderImage(int borderType) {
        ImageView viewById = (ImageView) findViewById(R.id.camera_border_top_anim);
        if (viewById != null)
            viewById.setImageBitmap(null);
    }

    /**
     * Slides out whichever panels are open; animateTranslation's end listener then releases the
     * filter and makeup views. enlargeCapture is true when a recording starts, so the ring ends at
     * 1.2 instead of 1.0. Colors are restored according to isDimmed.
     */
    protected void restorePanels(boolean enlargeCapture) {
        if (panelExpanded) {
            animateViewScaleAndMove(makeupImage, 0.9f, 1.0f, DensityUtil.dp2px(this, animOffset), 0.0F, animDuration);
            animateViewScaleAndMove(filterImage, 0.9f, 1.0f, DensityUtil.dp2px(this, animOffset), 0.0F, animDuration);
            animateViewScaleAndMove(stickerImage, 0.9f, 1.0f, DensityUtil.dp2px(this, animOffset), 0.0F, animDuration);
            panelExpanded = false;
        }

        if (beautyFilterView != null && isFilterShowing) {
            isFilterShowing = false;
            animateTranslation(beautyFilterView, 0.0F, filterPanelHeight, animDuration);
            animateCaptureButton(0.6f, enlargeCapture ? 1.2f : 1.0f, DensityUtil.dp2px(this, animOffset), 0.0F);
            bottomToolLayout.setVisibility(View.VISIBLE);
        }
        if (makeupFilterView != null && isMakeupShowing) {
            isMakeupShowing = false;
            animateTranslation(makeupFilterView, 0.0F, filterPanelHeight, animDuration);
            animateCaptureButton(0.6f, enlargeCapture ? 1.2f : 1.0f, DensityUtil.dp2px(this, animOffset), 0.0F);
            bottomToolLayout.setVisibility(View.VISIBLE);
        }
        if (stickerView != null && isStickerShowing) {
            isStickerShowing = false;
            animateTranslation(stickerView, 0.0F, stickerPanelHeight, animDuration);
            animateCaptureButton(0.6f, enlargeCapture ? 1.2f : 1.0f, DensityUtil.dp2px(this, animOffset), 0.0F);
            bottomToolLayout.setVisibility(View.VISIBLE);
        }
        if (isDimmed) {
            makeupImage.setColorFilter(COLOR_DARK_GRAY);
            filterImage.setColorFilter(COLOR_DARK_GRAY);
            stickerImage.setColorFilter(COLOR_DARK_GRAY);
        } else {
            makeupImage.setColorFilter(COLOR_WHITE);
            filterImage.setColorFilter(COLOR_WHITE);
            stickerImage.setColorFilter(COLOR_WHITE);
        }
        if (isDimmed) {
            captureProgress.setmNormalColor(PROGRESS_NORMAL_DIM);
            captureProgress.setmSecondColor(PROGRESS_HIGHLIGHT_DIM);
        } else {
            captureProgress.setmNormalColor(CAPTURE_BTN_EXPANDED_COLOR);
            captureProgress.setmSecondColor(CAPTURE_BTN_EXPANDED_INNER);
        }
    }

    /**
     * Called from onPause only when the activity is finishing. It clears and releases the shared
     * filter chain, so a new camera screen must build it again.
     */
    private void releaseResources() {
        Log.e("devlog", "destroy");
        clearPanels();
        recycleBitmaps();
        setScreenBrightness(false);
        if (cameraPreview != null) {
            cameraPreview.setOnTouchListener(null);
        }
        FilterChainManager.Companion.getInstance().clearFilters();
        FilterChainManager.Companion.release();
        if (faceDetector != null) {
            faceDetector.setListener(null);
        }
    }

    /**
     * Runs on each resume: clears the click-blocking overlay, enables the top buttons, and resets
     * the stored ratio to full screen.
     */
    private void resetUiState() {
        hideDisableOverlay();
        enableButtons();
        previewRatio = 1.7777778F;
        CameraConfig.setPreviewRatio(1.7777778F);
    }

    // Sizes the shade views that mask the preview outside the current ratio
    private void updateShadeLayout() {
        int width = previewWidth;
        int height = previewHeight;
        float ratio = previewRatio;
        // ratio is height over width. If the preview is at least as wide as height/ratio, the bars
        // go left and right, otherwise top and bottom. A 1080x1440 preview at ratio 1.0 has 1080 <
        // 1440, so the top and bottom bars are (1440 - 1080) / 2 = 180 px.
        boolean isLandscape = width >= height / ratio;

        leftShadeSize = 0;
        topShadeSize = 0;
        // Full-screen mode 0 never shades; both sizes stay 0.
        if (ratioMode > 0) {
            if (isLandscape)
                leftShadeSize = Math.abs((int) ((width - height / ratio) / 2.0F));
            else
                topShadeSize = Math.abs((int) ((height - width * ratio) / 2.0F));
        }

        View leftShadeView = findViewById(R.id.left_shade);
        View rightShadeView = findViewById(R.id.right_shade);
        View topShadeView = findViewById(R.id.top_shade);
        View bottomShadeView = findViewById(R.id.bottom_shade);

        RelativeLayout.LayoutParams leftParam = (RelativeLayout.LayoutParams) leftShadeView.getLayoutParams();
        RelativeLayout.LayoutParams rightParam = (RelativeLayout.LayoutParams) rightShadeView.getLayoutParams();
        RelativeLayout.LayoutParams topShadeViewLayoutParam = (RelativeLayout.LayoutParams) topShadeView.getLayoutParams();
        RelativeLayout.LayoutParams bottomShadeViewLayoutParam = (RelativeLayout.LayoutParams) bottomShadeView.getLayoutParams();
        if (leftParam != null
                && rightParam != null
                && topShadeViewLayoutParam != null
                && bottomShadeViewLayoutParam != null) {
            leftParam.width = leftShadeSize;
            rightParam.width = leftShadeSize;
            topShadeViewLayoutParam.height = topShadeSize;
            bottomShadeViewLayoutParam.height = topShadeSize;
        }
        leftShadeView.setLayoutParams(leftParam);
        rightShadeView.setLayoutParams(rightParam);
        topShadeView.setLayoutParams(topShadeViewLayoutParam);
        bottomShadeView.setLayoutParams(bottomShadeViewLayoutParam);
    }

    /**
     * Handles single-cell shapes only. It resets cameraId to 0, sets a single-cell border and the
     * shape's ratio, and adds the vignette back when leaving a collage with the vignette on, since
     * collages removed it. Then it clears isMultiBorder and stores everything in CameraConfig.
     */
    private void applyFrameShape(FSFrameBorderManager.FrameShape shape) {
        cameraId = 0;
        frameShape = shape;
        switch (shape) {
            case SQUARE: {
                previewRatio = 1.0F;
                FSBorderInfo.BorderType type = FSBorderInfo.BorderType.ONE_SINGLE_SQUARE;
                borderInfo.setup(screenWidth, screenHeight, type);
                mBorderType = type;
                break;
            }
            case RECTANGLE: {
                previewRatio = 1.3333334F;
                FSBorderInfo.BorderType type = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
                borderInfo.setup(screenWidth, screenHeight, type);
                mBorderType = type;
                break;
            }
            case FULLSCREEN: {
                previewRatio = 1.7777778F;
                FSBorderInfo.BorderType type = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
                borderInfo.setup(screenWidth, screenHeight, type);
                mBorderType = type;
                break;
            }
            default:
                break;
        }
        if (isMultiBorder && CameraConfig.isGridVisible()) {
            FilterChainManager.Companion.getInstance().addFilter(new VignetteFilter());
            RenderManager.getInstance().recreateFilterGroup();
        }
        isMultiBorder = false;
        updateShadeLayout();
        CameraConfig.setFrameShape(frameShape);
        CameraConfig.setPreviewRatio(previewRatio);
        CameraConfig.setMirrored(mirrored);
        CameraConfig.setBorderType(mBorderType);
        CameraConfig.setCameraId(cameraId);
    }

    /**
     * Keeps the middle three quarters of the width, from 1/8 to 7/8; a 1080 px wide image becomes
     * 810 px starting at x = 135. The input is recycled, so callers must use only the returned
     * bitmap.
     */
    private Bitmap cropCenter(Bitmap origin) {
        Bitmap cropBitmap = Bitmap.createBitmap(origin, (int) (origin.getWidth() * 0.125F), 0,
                (int) (origin.getWidth() * 9.0F / 12.0F),
                origin.getHeight());
        origin.recycle();
        return cropBitmap;
    }

    /**
     * Sends a one-entry map under the "Camera" event name.
     */
    private static void logEvent(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        StatsTracker.onEvent("Camera", map);
    }

    /**
     * Files go to DCIM/Camera with a timestamp name precise to the second. Type 1 gives an IMG_
     * .jpg and type 2 a VID_ .mp4; any other type, or a folder that cannot be created, returns
     * null.
     */
    private File createOutputFile(int mediaType) {
        PackageChecker.check(getApplication().getPackageName());
        String s = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString() + "/Camera";
        File mediaStorageDir = new File(s);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        File mediaFile;
        if (mediaType == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (mediaType == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Only a mirror value of "close" is acted on later; the timestamp settings are passed to the
     * photo result screen.
     */
    private void loadSettings() {
        mirrorSetting = EventReporter.getString(getApplicationContext(), "setting", "frontmirror");
        timeStampSetting = EventReporter.getString(getApplicationContext(), "setting", "time_stamp");
        timeFormatSetting = EventReporter.getString(getApplicationContext(), "setting", "time_format");
    }

    private void refreshUiState() {
        restoreTapMode();
        updateVignetteIcon();
        updateGridIcon();
        updateFlashIcon();
        updateTimerIcon();
    }

    private void enableButtons() {
        albumButton.setEnabled(true);
        radioButton.setEnabled(true);
        moreButton.setEnabled(true);
        switchButton.setEnabled(true);
        countdownButton.setEnabled(true);
    }

    /**
     * Display modes other than 0, 3, 5 and 7 leave the icon unchanged.
     */
    private void updateTimerIcon() {
        switch (CameraConfig.getDisplayMode()) {
            case 0:
                timerImage.setImageBitmap(countdownOffBitmap);
                break;
            case 3:
                timerImage.setImageBitmap(countdownThreeBitmap);
                break;
            case 5:
                timerImage.setImageBitmap(countdownFiveBitmap);
                break;
            case 7:
                timerImage.setImageBitmap(countdownSevenBitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Loads frame assets from the "s" folder for square frames and "r" otherwise. For a square
     * frame with indexType 2 and index 3 the overlay is sticker_frame/frame_ani/s/frame_02_3.png.
     * The base frame is replaced only for index 1 or less, that is the first cell; the overlay is
     * animated for each cell.
     */
    private void setFrameBackground(int indexType, int index) {
        String shapeDir;
        if (frameShape == FSFrameBorderManager.FrameShape.SQUARE) {
            shapeDir = "s";
        } else {
            shapeDir = "r";
        }
        Bitmap bitmap = AssetBitmapLoader.fromAsset(getApplicationContext().getResources(),
                "sticker_frame/frame_ani/" + shapeDir + "/frame_0" + String.valueOf(indexType) + ".png");
        Bitmap topBitmap = AssetBitmapLoader.fromAsset(getApplicationContext().getResources(),
                "sticker_frame/frame_ani/" + shapeDir + "/frame_0" + String.valueOf(indexType) + "_" + String.valueOf(index) + ".png");
        if (topBitmap != null) {
            new StringBuilder().append("bitmap_top  :").append(topBitmap.getByteCount()).append("  w:")
                    .append(topBitmap.getWidth());
        }
        if (topBitmap != null && !topBitmap.isRecycled()) {
            if (frameTopAnim != null) {
                frameTopAnim.setImageBitmap(null);
            }
            frameTopAnim.setImageBitmap(topBitmap);
            if (index <= 1) {
                frameImage.setImageBitmap(bitmap);
            }
            FrameAnimator.start(frameTopAnim);
        }
    }

    /**
     * Both flash types fall back to off and closed when either is unset.
     * CameraConfig.isPreviewEnabled marks the front camera: then the screen brightness acts as the
     * flash. Otherwise the back flash mode is restored, and the open step leaves the torch off
     * until the shot.
     */
    private void updateFlashIcon() {
        if (CameraConfig.getFlashType() == null || CameraConfig.getFrontFlashType() == null) {
            CameraConfig.setFrontFlashType(CameraConfig.CameraFlashType.FRONT_LIGHT_CLOSE);
            CameraConfig.setFlashType(CameraConfig.CameraFlashType.FLASH_MODE_OFF);
        }
        if (CameraConfig.isPreviewEnabled()) {
            switch (CameraConfig.getFrontFlashType()) {
                case FRONT_LIGHT_OPEN:
                    setScreenBrightness(true);
                    isFrontFlashOn = true;
                    flashImage.setImageBitmap(lightBitmap);
                    break;
                case FRONT_LIGHT_CLOSE:
                    setScreenBrightness(false);
                    isFrontFlashOn = false;
                    flashImage.setImageBitmap(lightCloseBitmap);
                    break;
                default:
                    break;
            }
        } else {
            switch (CameraConfig.getFlashType()) {
                case FLASH_MODE_OFF:
                    flashMode = "off";
                    flashImage.setImageBitmap(lightOffBitmap);
                    isTorchMode = false;
                    isFlashOffMode = true;
                    CameraEngine.getInstance().setFlashMode(flashMode);
                    break;
                case FLASH_MODE_OPEN:
                    isTorchOn = true;
                    flashMode = "torch";
                    flashImage.setImageBitmap(lightOnBitmap);
                    isFlashOffMode = false;
                    isFlashOpenMode = true;
                    break;
                case FLASH_MODE_TORCH:
                    isTorchOn = false;
                    flashMode = "torch";
                    flashImage.setImageBitmap(torchBitmap);
                    isFlashOpenMode = false;
                    isTorchMode = true;
                    CameraEngine.getInstance().setFlashMode(flashMode);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The makeup engine is skipped on low-end or unsupported devices; showFilterPanel still
     * creates it when the filter panel opens. Filters are added in the order shown.
     */
    private void initEngines() {
        initBeautyEngine();
        initBrightnessFilter();
        applyColorFilter();
        if (!DeviceUtil.isLowEndDevice() && !DeviceUtil.isUnsupportedDevice()) {
            initMakeupEngine();
        }
        initEyeShader();
        applyVignetteFilter();
    }

    /**
     * The grid toggle is stored in CameraConfig's portrait-mode flag and shows or hides the
     * grid-line view.
     */
    private void updateGridIcon() {
        if (CameraConfig.isPortraitMode()) {
            gridImage.setImageBitmap(gridOnBitmap);
            gridEnabled = true;
            CameraConfig.setPortraitMode(true);
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridImage.setImageBitmap(gridOffBitmap);
            gridEnabled = false;
            CameraConfig.setPortraitMode(false);
            gridView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The first five are decoded with decodeResource, which scales for screen density; the rest
     * come from openRawResource streams, which are not scaled.
     */
    private void loadBitmaps() {
        intervalOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_off);
        intervalTwoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_two);
        intervalFourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_four);
        frameOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_frame_off);
        frameOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_frame_on);
        flashAutoBitmap = decodeRawBitmap(R.drawable.lightflash_auto);
        lightOnBitmap = decodeRawBitmap(R.drawable.lightflash_open);
        lightOffBitmap = decodeRawBitmap(R.drawable.lightflash_close);
        torchBitmap = decodeRawBitmap(R.drawable.lightflash_torch);
        lightBitmap = decodeRawBitmap(R.drawable.lightflash_light);
        lightCloseBitmap = decodeRawBitmap(R.drawable.lightflash_light_close);
        countdownOffBitmap = decodeRawBitmap(R.drawable.camera_countdown_close);
        countdownThreeBitmap = decodeRawBitmap(R.drawable.camera_countdown_three);
        countdownFiveBitmap = decodeRawBitmap(R.drawable.camera_countdown_five);
        countdownSevenBitmap = decodeRawBitmap(R.drawable.camera_countdown_seven);
        vignetteOnBitmap = decodeRawBitmap(R.drawable.camera_vignette);
        vignetteOffBitmap = decodeRawBitmap(R.drawable.camera_vignette_close);
        gridOnBitmap = decodeRawBitmap(R.drawable.btn_gridline);
        gridOffBitmap = decodeRawBitmap(R.drawable.btn_gridline_close);
        tapOnBitmap = decodeRawBitmap(R.drawable.camera_btn_tap);
        tapOffBitmap = decodeRawBitmap(R.drawable.camera_btn_tap_close);
        beautyOpenBitmap = decodeRawBitmap(R.drawable.camera_btn_beauty_open);
        beautyCloseBitmap = decodeRawBitmap(R.drawable.camera_btn_beauty_close);
        beautyForbidBitmap = decodeRawBitmap(R.drawable.camera_btn_beauty_forbid);
        filterBarBitmap = decodeRawBitmap(R.drawable.img_camera_bottom_filter);
    }

    private void showFilterHint() {
        FilterNextHintView filterNextHintView = new FilterNextHintView(this);
        filterHintContainer.addView(filterNextHintView);
    }

    /**
     * Must run after the ratio layout in onResume, since it overwrites previewRatio and cameraId
     * from CameraConfig.
     */
    private void loadCameraConfig() {
        mirrored = CameraConfig.isMirrored();
        previewRatio = CameraConfig.getPreviewRatio();
        cameraId = CameraConfig.getCameraId();
        timerMode = CameraConfig.getDisplayMode();
    }

    // A swipe on the preview steps to the previous or next color filter
    @Override
    public void onSwitchFilter(MotionEvent event, boolean isPre) {
        long currentTimeMillis = System.currentTimeMillis();
        // Swipes within 500 ms of the last accepted one are ignored.
        if (currentTimeMillis - lastTouchTime > 500L) {
            lastTouchTime = currentTimeMillis;
            // Swipes that start inside the bottom panel area are ignored while a panel is open.
            if (event.getY() > screenHeight - filterPanelHeight && (isFilterShowing || isMakeupShowing || isStickerShowing)) {
                return;
            }
            List<FilterColorManagerNew.FilterColorNewItem> list = FilterColorManagerNew.getInstance(getApplicationContext()).getItems();
            // Steps with wrap-around: with 10 filters, next from index 9 goes to 0 and previous
            // from 0 goes to 9.
            if (!isPre) {
                if (filterIndex == list.size() - 1) {
                    filterIndex = 0;
                } else {
                    filterIndex++;
                }
            } else {
                if (filterIndex == 0) {
                    filterIndex = list.size() - 1;
                } else {
                    filterIndex = filterIndex - 1;
                }
            }
            showHint(list.get(filterIndex).getName());
            if (filterController == null) {
                filterController = new FilterColorHandler(this, this);
                filterController.start();
            }
            filterController.onSelect(true, filterIndex);
        }
    }

    /**
     * Called by CameraEngine with the captured ARGB pixels. In collage mode each buffer is kept
     * and the collage is composed only when the last cell arrives. In single mode the preview
     * stops and the photo is built on a new thread.
     */
    @Override
    public void onCapturePreviewListener(final ByteBuffer byteBuffer, final int w, final int h, final boolean mirror, final int frameRotation) {
        if (isTorchOn) {
            flashMode = "off";
            CameraEngine.getInstance().setFlashMode(flashMode);
        }
        if (mBorderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
            bufferList.add(byteBuffer);
            capturedCount++;
            // For a four-cell layout, shots 1 to 3 post EVENT_NEXT_FRAME and shot 4 starts the
            // composition.
            if (capturedCount == borderInfo.getFrameCount()) {
                showLoadingDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CollageComposer helper = new CollageComposer();
                        for (int i = 0; i < borderInfo.getFrameCount(); i++) {
                            helper.addFrame(frameShape, borderInfo, (float) previewWidth, (float) previewHeight, screenWidth,
                                    bufferList.get(i), i + 1, w, h, previewRatio);
                        }
                        Bitmap bitmap = helper.compose();
                        // A mirror setting of "close" flips the result horizontally into a new
                        // bitmap and recycles the unflipped one.
                        if (mirrorSetting != null
                                && "close".equals(mirrorSetting)) {
                            currentBitmap = mirrorBitmap(bitmap, false);
                            if (bitmap != null
                                    && bitmap != currentBitmap
                                    && !currentBitmap.isRecycled()) {
                                bitmap.recycle();
                                helper.release();
                            }
                        } else {
                            currentBitmap = bitmap;
                        }
                        // Collages removed the live vignette filter in selectCollageRatio, so the
                        // vignette is applied here to the composed bitmap instead.
                        if (vignetteEnabled) {
                            Bitmap tmp = FilterApplier.apply(currentBitmap, new GPUImageVignetteFilter());
                            if (currentBitmap != null
                                    && currentBitmap != tmp
                                    && !currentBitmap.isRecycled()) {
                                currentBitmap.recycle();
                                currentBitmap = null;
                                helper.release();
                            }
                            currentBitmap = tmp;
                            saveCameraBitmap(currentBitmap);
                        } else {
                            saveCameraBitmap(currentBitmap);
                        }
                    }
                }).start();
                eventHandler.sendEmptyMessage(EVENT_COLLAGE_DONE);
            } else {
                eventHandler.sendEmptyMessage(EVENT_NEXT_FRAME);
            }
        } else {
            CameraEngine.getInstance().stopPreview();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Frames with zero width or height produce no bitmap and no save message.
                    if (w > 0 && h > 0) {
                        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(byteBuffer);
                        // frameRotation 0 rotates by 180, 1 by -90 and 2 by 90; any other value
                        // leaves the image unrotated before the optional flip.
                        Bitmap rotated = BitmapUtil.rotate(bitmap, frameRotation == 0 ? 180 : frameRotation == 1 ? -90 : frameRotation == 2 ? 90 : 0, true);
                        if (mirror) {
                            rotated = BitmapUtil.flip(rotated, true);
                        }
                        if (mirrorSetting != null
                                && "close".equals(mirrorSetting)) {
                            Bitmap flipped = mirrorBitmap(rotated, false);
                            if (rotated != null
                                    && rotated != flipped
                                    && !flipped.isRecycled()) {
                                rotated.recycle();
                                saveCameraBitmap(flipped);
                            }
                        } else {
                            saveCameraBitmap(rotated);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Passes the tap position along with the preview size so the engine can place the focus area.
     */
    protected void focusAt(MotionEvent event) {
        CameraEngine.getInstance().focusAt((int) event.getX(), (int) event.getY(), cameraPreview.getWidth(), cameraPreview.getHeight());
    }

    /**
     * Prepares the render thread, creates a timestamped file in DCIM/Camera, and records with
     * audio and without mirroring. The size follows ratioMode: 720x1280 full screen, 540x720 for
     * 4:3 and 540x540 square. A null file returns before any recording starts.
     */
    public void startRecording() {
        RenderThreadManager.getInstance().prepare();
        videoFile = createOutputFile(2);
        if (videoFile == null) {
            return;
        }
        videoPath = videoFile.getPath();
        String path = videoPath;
        RenderThreadManager.getInstance().setOutputPath(path);
        RenderThreadManager.getInstance().setRecordAudio(true);
        RenderThreadManager.getInstance().setMirror(false);
        if (ratioMode == 0) {
            RenderThreadManager.getInstance().startRecording(720, 1280, recordListener);
        } else if (ratioMode == 1) {
            RenderThreadManager.getInstance().startRecording(540, 720, recordListener);
        } else if (ratioMode == 2) {
            RenderThreadManager.getInstance().startRecording(540, 540, recordListener);
        }
    }

    /**
     * Built with the application context and the current stickerList; stickerLoader receives the
     * panel's selections.
     */
    public void showStickerPanel() {
        logEvent("A_CameraEvent", "gif_sticker");
        EventTracker.logAction(this, "sticker", false);
        isStickerShowing = true;
        bottomToolbar.removeAllViews();

        stickerView = new StickerBottomView(getApplicationContext(), stickerPanelHeight,
                stickerList);
        stickerView.setListener(stickerLoader);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    stickerPanelHeight);
            params.gravity = Gravity.BOTTOM;
        }
        if (bottomToolbar.indexOfChild(stickerView) < 0) {
            bottomToolbar.addView(stickerView, params);
        }
        if (!panelExpanded) {
            toolbarContainer.setVisibility(View.VISIBLE);
            animateViewScaleAndMove(makeupImage, 1.0f, 0.9f, 0.0f, DensityUtil.dp2px(this, animOffset),
                    animDuration);
            animateViewScaleAndMove(filterImage, 1.0f, 0.9f, 0.0f, DensityUtil.dp2px(this, animOffset),
                    animDuration);
            animateViewScaleAndMove(stickerImage, 1.0f, 0.9f, 0.0f, DensityUtil.dp2px(this, animOffset),
                    animDuration);
            animateTranslation(stickerView, stickerPanelHeight, 0.0F, animDuration);
            animateCaptureButton(1.0f, 0.6f, 0.0f, DensityUtil.dp2px(this, animOffset));
            captureProgress.setmNormalColor(CAPTURE_BTN_EXPANDED_COLOR);
            captureProgress.setmSecondColor(CAPTURE_BTN_EXPANDED_INNER);
            panelExpanded = true;
        }
        makeupImage.setColorFilter(COLOR_GRAY);
        filterImage.setColorFilter(COLOR_GRAY);
        stickerImage.setColorFilter(COLOR_WHITE);
    }

    /**
     * The end listener checks the activity's panel fields, not the animated view. Opening
     * animations, which end at 0, never release anything.
     */
    protected void animateTranslation(View view, final float fromY, final float toY, int duration) {
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        translateAnim.setDuration(duration);
        translateAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // a panel that slid fully out is released
                if (beautyFilterView != null && toY > 0.0f && fromY == 0.0f) {
                    beautyFilterView.release();
                    beautyFilterView = null;
                    panelExpanded = false;
                }
                if (makeupFilterView != null && toY > 0.0f && fromY == 0.0f) {
                    makeupFilterView.release();
                    makeupFilterView = null;
                    panelExpanded = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        translateAnim.start();
    }

    void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Hides the panel area at once without animation and releases both filter views.
     */
    protected void clearPanels() {
        toolbarContainer.setVisibility(View.INVISIBLE);
        bottomToolbar.removeAllViews();
        if (beautyFilterView != null) {
            beautyFilterView.release();
            beautyFilterView = null;
        }
        if (makeupFilterView != null) {
            makeupFilterView.release();
            makeupFilterView = null;
        }
    }

    /**
     * Returns a new reflected bitmap and leaves originBmp for the caller to recycle.
     */
    public Bitmap mirrorBitmap(Bitmap originBmp, boolean isVertical) {
        Matrix matrix = new Matrix();
        if (isVertical) {
            matrix.postScale(1.0f, MIRROR_FLIP_VERTICAL);
        } else {
            matrix.postScale(MIRROR_HORIZONTAL, 1.0f);
        }
        return Bitmap.createBitmap(originBmp, 0, 0, originBmp.getWidth(), originBmp.getHeight(), matrix, true);
    }

    /**
     * Replaces any file with the same name under /sdcard/, compresses the bitmap into it, and
     * returns null when opening or writing fails.
     */
    public File saveBitmapToFile(String key, Bitmap bitmap) {
        Log.e("LibStickerCamera", "\u4fdd\u5b58\u56fe\u7247");
        File sdDir = new File("/sdcard/", key);
        if (sdDir.exists()) {
            sdDir.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(sdDir);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            return sdDir;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on a worker thread. In audio mode at full screen the width is cropped to its middle
     * three quarters first. The bitmap is kept in BmpData.sCameraBmp and saved in BitmapCache
     * under getImageKey, and the result is posted to CameraHandler.
     */
    public void saveCameraBitmap(Bitmap bitmap) {
        new StringBuilder().append("saveBitmapToLocal bitmap w:").append(bitmap.getWidth()).append("  h:")
                .append(bitmap.getHeight());
        try {
            if (CameraConfig.isAudioEnabled() && ratioMode == 0) {
                bitmap = cropCenter(bitmap);
            }
            BmpData.sCameraBmp = bitmap;
            BitmapCache.save(getApplicationContext(), getImageKey(), bitmap);
            eventHandler.sendEmptyMessage(EVENT_SAVE_DONE);
        } catch (IOException e) {
            e.printStackTrace();
            eventHandler.sendEmptyMessage(EVENT_SAVE_ERROR);
        }
    }

    @Override
    public void onSingleTap(MotionEvent event) {
        // A disabled button means a shot is already in progress, so taps are ignored until it is
        // enabled again.
        if (!captureProgress.isEnabled()) {
            return;
        }
        // With tap mode on, a tap shoots the same three ways as the shutter button.
        if (!isTouchEnabled) {
            // tap-to-shoot mode
            if (timerMode != 0) {
                captureProgress.setEnabled(false);
                startCountdown();
            } else if (isTorchOn) {
                captureProgress.setEnabled(false);
                flashMode = "torch";
                CameraEngine.getInstance().setFlashMode(flashMode);
                new Thread(delayedShowTask).start();
            } else {
                captureProgress.setEnabled(false);
                lightView.setVisibility(View.VISIBLE);
                lightView.startFlash();
                CameraEngine.getInstance().takePicture();
            }
        } else {
            // Outside tap mode a tap shows or re-times the brightness seekbar, focuses at the tap
            // and closes any open panel.
            if (brightnessSeekbar.getVisibility() == View.INVISIBLE) {
                seekbarHider.showAndScheduleHide();
            } else {
                seekbarHider.scheduleHide();
            }
            focusAt(event);
            restorePanels(false);
        }
    }

    /**
     * For file: URIs the path is made canonical first, and targets equal to or inside the app's
     * data directory are refused with FileNotFoundException. Other schemes go to the
     * ContentResolver, which may return null.
     */
    private OutputStream openCaptureOutput(Uri uri) throws IOException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            String path = uri.getPath();
            if (path == null) {
                throw new FileNotFoundException("no path in output uri");
            }
            File target = new File(path).getCanonicalFile();
            File dataDir = new File(getApplicationInfo().dataDir).getCanonicalFile();
            if (target.getPath().equals(dataDir.getPath())
                    || target.getPath().startsWith(dataDir.getPath() + File.separator)) {
                throw new FileNotFoundException("output uri points into application data");
            }
            return new FileOutputStream(target);
        }
        return getContentResolver().openOutputStream(uri);
    }

    /**
     * Returns null when the resource cannot be read.
     */
    public Bitmap decodeRawBitmap(int resId) {
        Bitmap bitmap = null;
        try {
            InputStream stream = getApplicationContext().getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The engine listeners are registered before the views are built, and the filter chain after
     * them, so every filter is added once the views and controllers exist.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        logEvent("A_CameraEvent", "oncreate");
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_makeupcamera_best);
        GlobalData.screenSize = new float[]{DensityUtil.getScreenWidth(getApplicationContext()), DensityUtil.getScreenHeight(getApplicationContext())};
        FaceInfoHolder.getInstance();
        faceDetector = FaceDetector.getInstance();
        initStickerLoader();
        initSeekbarHider();
        CameraEngine.getInstance().addCaptureListener(this);
        CameraEngine.getInstance().addStateListener(this);
        CameraEngine.getInstance().setRenderCallback(this);
        try {
            initCameraViews();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For the image-capture action the "output" extra gives the URI the photo is written to;
        // without it EVENT_SAVE_DONE falls back to a temporary file.
        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals("android.media.action.IMAGE_CAPTURE")) {
                isImageCapture = true;
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    outputUri = (Uri) extras.getParcelable("output");
                }
            } else {
                isImageCapture = false;
            }
        } else {
            isImageCapture = false;
        }
        // Makeup status is reset before the chain is built from the saved selections.
        MakeupStatus.resetMakeUpStatus();
        initEngines();
        applyMakeupEffects();
        isCreated = true;
    }

    @Override
    protected void onDestroy() {
        Log.e("devlog", "CameraActivity onDestroy");
        FaceInfoHolder.reset();
        AssetPaths.currentAsset = null;
        // Shutting down the executor lets a running progress task finish but accepts no new ones.
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first cancels a running countdown and enables the button; only then does it
            // close panels or leave.
            if (isCountingDown && countDownHelper != null) {
                countDownHelper.cancel();
                isCountingDown = false;
                hideDisableOverlay();
                captureProgress.setEnabled(true);
                return true;
            }
            // Back closes an open panel; with none open it leaves the camera.
            if (isFilterShowing || isMakeupShowing || isStickerShowing) {
                restorePanels(false);
            } else {
                exitCamera();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops recording and preview, releases the camera and hides the surface, so the surface is
     * created again on resume. Only when finishing are the sticker loader, engine and filter chain
     * released.
     */
    @Override
    protected void onPause() {
        Log.e("devlog", "onPause   start");
        if (isRecording) {
            Log.e("devlog", "onPause   stopRecording");
            RenderThreadManager.getInstance().stopRecording();
        }
        if (isPreviewing) {
            Log.e("devlog", "onPause   stopPreview");
            CameraEngine.getInstance().stopPreview();
        }
        working = false;
        if (circleTimer != null) {
            circleTimer.cancel();
        }
        if (frameBuffers != null) {
            frameBuffers.clear();
        }
        if (shaderFilters != null) {
            shaderFilters.clear();
        }
        if (isShowingPhoto != null) {
            isShowingPhoto.clear();
        }
        CameraEngine.getInstance().releaseCamera();
        cameraPreview.setVisibility(View.GONE);
        unregisterReceiver(homeKeyReceiver);
        super.onPause();
        if (isFinishing()) {
            Log.e("devlog", "onPause   isFinishing");
            if (stickerLoader != null) {
                stickerLoader.release();
            }
            CameraEngine.getInstance().onSurfaceDestroyed();
            CameraEngine.getInstance().setRenderCallback(this);
            CameraEngine.getInstance().release();
            releaseResources();
        }
    }

    /**
     * Order matters: resetUiState resets the ratio, and the audio-mode layout is reapplied before
     * loadCameraConfig reads the stored values back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        logEvent("A_CameraEvent", "onresume");
        Log.e("devlog", "CameraActivity onResume");
        cameraPreview.setVisibility(View.VISIBLE);
        CameraEngine.getInstance().onResume();
        if (showFps) {
            Handler handler = eventHandler;
            handler.sendMessageDelayed(handler.obtainMessage(EVENT_REQUEST_FPS, handler), 1000L);
        }
        isStartingUp = false;
        resetUiState();
        loadSettings();
        // In audio mode at full screen the preview is the screen height with an even width of
        // three quarters of it, as in selectFullscreen.
        if (ratioMode == 0 && CameraConfig.isAudioEnabled()) {
            previewHeight = DensityUtil.getScreenHeight(this);
            int width = (int) (previewHeight * 3.0F / 4.0F);
            previewWidth = width;
            if (width % 2 != 0) {
                previewWidth = width - 1;
            }
            mainLayout = (RelativeLayout) findViewById(R.id.ly_main);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            params.height = previewHeight;
            params.width = previewWidth;
            mainLayout.setLayoutParams(params);
            applyFrameShape(frameShape);
        }
        frameIndex = 1;
        frameCount = 0;
        prepareCaptureState();
        loadCameraConfig();
        boolean firstLaunch = isFirstLaunch();
        CameraConfig.setCapturedBitmap(null);
        currentBitmap = null;
        delaySeconds = CameraConfig.getDelaySeconds();
        // Devices with a single camera only fill singleCameraInfo; others read camera 1 as front
        // and camera 0 as back.
        if (Camera.getNumberOfCameras() < 2) {
            singleCameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(0, singleCameraInfo);
        } else {
            frontCameraInfo = new Camera.CameraInfo();
            backCameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(1, frontCameraInfo);
            Camera.getCameraInfo(0, backCameraInfo);
        }
        // The sticker prompt shows only once, then CameraHandler hides it after 3500 ms.
        if (EventReporter.getString(this, "camera_sticker", "isFirst_prompt") == null) {
            EventReporter.putString(getApplicationContext(), "camera_sticker", "isFirst_prompt", "yes");
            ImageView promptView = (ImageView) findViewById(R.id.prompt_msg_id);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) promptView.getLayoutParams();
            if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                promptBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.prompt_msg_ch);
                promptView.setImageBitmap(promptBitmap);
            } else {
                promptBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.prompt_msg);
                promptView.setImageBitmap(promptBitmap);
            }
            // Places the prompt just above the bottom bar: three quarters of the screen height,
            // minus the image height, minus 5 dp.
            params.topMargin = DensityUtil.getScreenHeight(getApplicationContext()) * 3 / 4 - promptBitmap.getHeight()
                    - DensityUtil.dp2px(getApplicationContext(), 5.0F);
            promptView.setVisibility(View.VISIBLE);
            eventHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    eventHandler.sendEmptyMessage(EVENT_DISMISS_PROMPT);
                }
            }, 3500L);
        }
        if (captureProgress != null) {
            captureProgress.setEnabled(true);
        }
        if (firstLaunch) {
            showFilterHint();
        }
        refreshUiState();
        hideDisableOverlay();
    }

    /**
     * 1.0 forces full screen brightness for the front flash; -1.0 hands brightness back to the
     * system setting.
     */
    void setScreenBrightness(boolean bright) {
        PreferenceManager.getDefaultSharedPreferences(this);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        if (bright) {
            attributes.screenBrightness = 1.0F;
            flashImage.setImageBitmap(lightBitmap);
        } else {
            attributes.screenBrightness = -1.0F;
        }
        getWindow().setAttributes(attributes);
    }

    /**
     * Counts down timerMode seconds in one-second ticks, then shoots the same way as a tap.
     */
    protected void startCountdown() {
        countDownHelper = new CountDownTimer(timerMode * 1000, 1000L) {
            @Override
            public void onFinish() {
                if (isTorchOn) {
                    flashMode = "torch";
                    CameraEngine.getInstance().setFlashMode(flashMode);
                    new Thread(delayedShowTask).start();
                } else {
                    lightView.setVisibility(View.VISIBLE);
                    lightView.startFlash();
                    CameraEngine.getInstance().takePicture();
                }
                isCountingDown = false;
                hideDisableOverlay();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                messageView.setTextSize(24.5F);
                // The 500 ms added before the division rounds to the nearest second, so 2980 ms
                // left shows 3.
                messageView.setMessage(String.valueOf((int) (millisUntilFinished + 500L) / 1000));
                messageView.startShow();
                // The overlay is shown on every tick to block clicks; onFinish or a back press
                // hides it.
                showDisableOverlay();
            }
        };
        countDownHelper.start();
        isCountingDown = true;
    }

    protected void disableButtons() {
        albumButton.setEnabled(false);
        radioButton.setEnabled(false);
        moreButton.setEnabled(false);
        switchButton.setEnabled(false);
        countdownButton.setEnabled(false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.e("devlog", "surfaceChanged width:" + w + "  height:" + h);
        // Surface events are forwarded only while the surface is valid.
        if (holder.getSurface().isValid()) {
            CameraEngine.getInstance().onSurfaceChanged(w, h);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder.getSurface().isValid()) {
            Log.e("devlog",
                    "CameraActivity surfaceCreated(SurfaceHolder holder)  thread:" + Thread.currentThread().getName()
                            + " id:" + Thread.currentThread().getId());
            // Any camera left open is released before the engine attaches to the new surface.
            CameraEngine.getInstance().releaseCamera();
            CameraEngine.getInstance().onSurfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("RenderHandler", "surface destroy");
        CameraEngine.getInstance().onSurfaceDestroyed();
    }

    /**
     * Called as a setting changes; the value is shown as a hint unless skipNextHint is set.
     */
    @Override
    public void showProgress(int progress) {
        if (!skipNextHint) {
            showHint(String.valueOf(progress));
        } else {
            skipNextHint = false;
        }
    }

    /**
     * Large centred text shown through the timed message call with 500 and 1000.
     */
    protected void showHint(String content) {
        messageView.setTextSize(50.0F);
        messageView.setTimedMessage(content, 500, 1000);
        messageView.startShow();
    }

    /**
     * Runs on the UI thread after the render thread is released.
     */
    private void onVideoSaved() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isRecordStopping = false;
                if (videoFile != null && videoFile.exists()) {
                    String path = videoPath;
                    int fullRatio = 2;
                    // only recordings above the size threshold are kept and shared
                    if (FileSizeUtil.getFileSize(path, 2) > 10.0) {
                        // The media scanner broadcast makes the new video visible to other apps
                        // before the result screen opens with its path and ratio.
                        if (videoFile != null) {
                            File file = videoFile;
                            if (file != null && file.exists()) {
                                Uri localUri = Uri.fromFile(file);
                                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
                                sendBroadcast(localIntent);
                            }
                        }
                        EventTracker.logAction(TemplateMakeupCameraActivityBest.this, "video", true);
                        logEvent("A_CameraMakeup_Save_Scale", scaleName);
                        if (CameraConfig.isPreviewEnabled()) {
                            logEvent("A_CameraEvent", "front_cave");
                        } else {
                            logEvent("A_CameraEvent", "background_save");
                        }
                        logEvent("A_CameraMakeup_Save_VideoPhoto", "video");
                        Intent i = new Intent(TemplateMakeupCameraActivityBest.this, getVideoResultActivity());
                        i.putExtra("videopath", videoPath);
                        i.putExtra("ShareVideoActivity", getVideoShareActivity().getName());
                        // videoradio is ratioMode normally and 2 in audio mode.
                        i.putExtra("videoradio", !CameraConfig.isAudioEnabled() ? ratioMode : fullRatio);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        captureProgress.setProcess(0);
                        startActivity(i);
                        finish();
                        videoFile = null;
                        return;
                    }
                }
                // Reached when the file is missing or too small: only the progress ring is reset.
                captureProgress.setProcess(0);
            }
        });
    }

    private void prepareCaptureState() {
    }

    private void clearPendingCapture() {
    }

    private void hideDisableOverlay() {
        disableClickView.setVisibility(View.GONE);
    }

    private void initSeekbarHider() {
        seekbarHider = new SeekbarAutoHider();
    }

    public void openAlbum() {
    }

    public void stopRecording() {
        stopCapture();
    }

    @Override
    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDisableOverlay();
            }
        });
    }

    @Override
    public void onEditStateChanged(boolean state) {
    }

    /**
     * The engine reports preview starts and stops here; shutter, ratio and switch actions depend
     * on it.
     */
    @Override
    public void onStateChanged(boolean isPreviewing) {
        this.isPreviewing = isPreviewing;
    }

    public Class getSettingActivity() {
        return null;
    }

    public Class getPhotoShareActivity() {
        return null;
    }

    protected void logRecordAction(String label) {
    }

    public Class getVideoShareActivity() {
        return null;
    }

    /**
     * Engine errors may arrive on any thread, so the toast and finish are posted to the main
     * looper.
     */
    @Override
    public void onError(Throwable e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "open camera error", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    public void logTapAction(String label) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Key shared by saveCameraBitmap and EVENT_SAVE_DONE for the cached photo.
     */
    public String getImageKey() {
        return "camera_ori_img";
    }

    protected void showDisableOverlay() {
        disableClickView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onIntensityChanged(double value) {
        CameraEngine.getInstance().setIntensity(value);
    }

    public Class getPhotoResultActivity() {
        return null;
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDisableOverlay();
            }
        });
    }

    @Override
    public void onPanelReset() {
    }

    public Class getVideoResultActivity() {
        return null;
    }

    @Override
    public void onPanelVisibilityChanged(boolean visible) {
    }

    // Hides the brightness seekbar a few seconds after the last interaction
    public class SeekbarAutoHider {
        /**
         * Posted with a delay; sending the message, not hiding directly, lets HideHandler do the
         * hide.
         */
        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideHandler.obtainMessage(MSG_HIDE_SEEKBAR).sendToTarget();
            }
        };
        private HideHandler hideHandler = new HideHandler();

        /**
         * Removing the pending runnable first restarts the 3000 ms wait after every change.
         */
        public void scheduleHide() {
            this.hideHandler.removeCallbacks(this.hideRunnable);
            this.hideHandler.postDelayed(this.hideRunnable, AUTO_HIDE_DELAY_MS);
        }

        /**
         * Also used from onSingleTap to bring back a hidden seekbar.
         */
        public void showAndScheduleHide() {
            this.hideHandler.removeCallbacks(this.hideRunnable);
            if (brightnessSeekbar != null && brightnessSeekbar.getVisibility() == View.INVISIBLE) {
                brightnessSeekbar.setVisibility(View.VISIBLE);
            }
            this.hideHandler.postDelayed(this.hideRunnable, AUTO_HIDE_DELAY_MS);
        }

        /**
         * Created on the main thread, so its messages run on the main looper.
         */
        public class HideHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_HIDE_SEEKBAR && brightnessSeekbar != null) {
                    brightnessSeekbar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Holds the activity through a WeakReference, so delayed messages do not keep a finished
     * activity in memory; messages for a collected activity are dropped.
     */
    private static class CameraHandler extends Handler {
        private final WeakReference<TemplateMakeupCameraActivityBest> mActivity;

        CameraHandler(TemplateMakeupCameraActivityBest activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TemplateMakeupCameraActivityBest activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case EVENT_SHOW_FPS: {
                        // msg.obj must be a Float holding the frame rate.
                        activity.fpsText.setText("fps = " + ((Float) msg.obj).floatValue());
                        break;
                    }

                    // Reschedules itself every second until the engine is released; msg.obj
                    // carries the handler the engine reports to.
                    case EVENT_REQUEST_FPS: {
                        if (!CameraEngine.getInstance().isReleased()) {
                            CameraEngine.getInstance().requestFps((Handler) msg.obj);
                            sendMessageDelayed(activity.eventHandler.obtainMessage(EVENT_REQUEST_FPS, msg.obj), 1000L);
                        } else {
                            removeMessages(EVENT_REQUEST_FPS);
                        }
                        break;
                    }

                    case EVENT_NO_FIT_SIZE: {
                        Toast.makeText(activity, R.string.no_fitsize_error, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }

                    // Prepares the next collage cell: its ratio, its frame overlay at
                    // capturedCount + 1, and either an enabled button for a delay of 0 or the
                    // circle timer for 2 or 4 seconds.
                    case EVENT_NEXT_FRAME: {
                        activity.updateCollageRatio();
                        activity.setFrameBackground(activity.borderInfo.getBorderIndex(), activity.capturedCount + 1);
                        float delay = activity.delaySeconds;
                        if (delay == 0.0F) {
                            activity.switchButton.setEnabled(true);
                            activity.captureProgress.setEnabled(true);
                        } else if (delay == 2.0F) {
                            activity.circleTimer.start(2.0F);
                        } else if (delay == 4.0F) {
                            activity.circleTimer.start(4.0F);
                        }
                        break;
                    }

                    // Drops the loading dialog, recycles the current bitmap and lets the user act
                    // again.
                    case EVENT_SAVE_ERROR: {
                        activity.dismissLoadingDialog();
                        activity.recycleBitmap(activity.currentBitmap);
                        Toast.makeText(activity.getApplication(), "Saved Failure",
                                Toast.LENGTH_LONG).show();
                        activity.hideDisableOverlay();
                        break;
                    }

                    case EVENT_SAVE_DONE: {
                        new StringBuilder().append("total:").append(Runtime.getRuntime().totalMemory())
                                .append(" NativeAlloc:")
                                .append(Debug.getNativeHeapAllocatedSize() / 1024L);
                        activity.shaderFilters.clear();
                        activity.isShowingPhoto.clear();

                        // Outside image-capture mode the result screen opens with the timestamp
                        // settings, share screen name and ratio.
                        if (!activity.isImageCapture) {
                            activity.dismissLoadingDialog();
                            Intent i = new Intent(activity, activity.getPhotoResultActivity());
                            i.putExtra("time_state", activity.timeStampSetting);
                            i.putExtra("time_format", activity.timeFormatSetting);
                            i.putExtra("ShareActivity", activity.getPhotoShareActivity().getName());
                            i.putExtra("videoradio", CameraConfig.isAudioEnabled() ? 2 : activity.ratioMode);
                            // A collage has more than one captured cell and is reported as 1.0
                            // whatever the last cell ratio was.
                            if (activity.capturedCount > 1) {
                                i.putExtra("pic_ratio", 1.0F);
                            } else {
                                i.putExtra("pic_ratio", activity.previewRatio);
                            }
                            EventTracker.logAction(activity, "photo", true);
                            TemplateMakeupCameraActivityBest.logEvent("A_CameraMakeup_Save_Scale", activity.scaleName);
                            if (CameraConfig.isPreviewEnabled()) {
                                TemplateMakeupCameraActivityBest.logEvent("A_CameraEvent", "front_save");
                            } else {
                                TemplateMakeupCameraActivityBest.logEvent("A_CameraEvent", "background_save");
                            }
                            TemplateMakeupCameraActivityBest.logEvent("A_CameraMakeup_Save_VideoPhoto", "photo");
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(i);
                        } else {
                            // The photo is read back from BitmapCache under getImageKey.
                            Bitmap tmpBitmap = BitmapCache.load(activity.getApplicationContext(), activity.getImageKey());
                            // This writes a JPEG at quality 90 to the caller's URI. When no stream
                            // comes back, or opening or writing throws, RESULT_CANCELED is
                            // returned instead of RESULT_OK.
                            if (activity.outputUri != null) {
                                boolean written = false;
                                try {
                                    OutputStream out = activity.openCaptureOutput(activity.outputUri);
                                    if (out != null) {
                                        try {
                                            tmpBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                            out.flush();
                                        } finally {
                                            out.close();
                                        }
                                        written = true;
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Intent resultIntent = new Intent();
                                resultIntent.setData(activity.outputUri);
                                activity.setResult(written ? RESULT_OK : RESULT_CANCELED, resultIntent);
                                activity.dismissLoadingDialog();
                                activity.finish();
                            } else {
                                // Without an output URI the photo goes to a temporary file; its
                                // file URI is returned when writing succeeded.
                                File tmpFile = activity.saveBitmapToFile("makeup_temp_pic.jpg", tmpBitmap);
                                Intent resultIntent = new Intent();
                                if (tmpFile != null) {
                                    resultIntent.setData(Uri.fromFile(tmpFile));
                                }
                                activity.setResult(tmpFile != null ? RESULT_OK : RESULT_CANCELED, resultIntent);
                                activity.dismissLoadingDialog();
                                activity.finish();
                            }
                        }
                        activity.finish();
                        break;
                    }

                    // Switches the ring to video mode. An open panel is collapsed with the ring
                    // ending at 1.2; otherwise the ring grows to 1.4. The top buttons are disabled
                    // during the recording.
                    case EVENT_START_RECORD: {
                        activity.captureProgress.setVideo(true);
                        if (activity.panelExpanded) {
                            activity.restorePanels(true);
                        } else {
                            activity.animateCaptureButton(1.0f, 1.4f, 0.0f, 0.0f);
                        }
                        activity.disableButtons();
                        break;
                    }

                    // Animates the ring from 1.4 back to 1.0 and enables the top buttons again.
                    case EVENT_STOP_RECORD: {
                        activity.captureProgress.setVideo(false);
                        activity.animateCaptureButton(1.4f, 1.0f, 0.0f, 0.0f);
                        activity.enableButtons();
                        break;
                    }

                    case EVENT_DISMISS_PROMPT: {
                        activity.findViewById(R.id.prompt_msg_id).setVisibility(View.GONE);
                        break;
                    }

                    // Reached from delayedShowTask after the torch wait.
                    case EVENT_TAKE_PICTURE: {
                        activity.lightView.setVisibility(View.VISIBLE);
                        activity.lightView.startFlash();
                        CameraEngine.getInstance().takePicture();
                        break;
                    }

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            logEvent("A_CameraEvent", "back");
            exitCamera();
        }
    }

    private class SwitchClickListener implements View.OnClickListener {

        /**
         * Ignored unless the preview is running. CameraConfig.isPreviewEnabled is flipped as the
         * front or back marker, and updateFlashIcon then restores the matching flash state.
         */
        @Override
        public void onClick(View view) {
            if (!isPreviewing) {
                return;
            }
            logEvent("A_CameraEvent", "switch");
            if (cameraPreview != null) {
                CameraEngine.getInstance().switchCamera();

                if (isFrontFlashOn) {
                    setScreenBrightness(true);
                } else {
                    setScreenBrightness(false);
                }

                if (CameraConfig.isPreviewEnabled()) {
                    CameraConfig.setPreviewEnabled(false);
                    logEvent("A_CameraSwitch_Click", "switch_background");
                } else {
                    CameraConfig.setPreviewEnabled(true);
                    logEvent("A_CameraSwitch_Click", "switch_front");
                }

                updateFlashIcon();
            }
        }
    }

    private class FlashClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            logTapAction("flash_light");

            // The front camera uses full screen brightness as its flash and simply toggles it.
            if (CameraUtil.isFrontCamera()) {
                if (isFrontFlashOn) {
                    flashImage.setImageBitmap(lightCloseBitmap);
                    setScreenBrightness(false);
                    isFrontFlashOn = false;
                    CameraConfig.setFrontFlashType(CameraConfig.CameraFlashType.FRONT_LIGHT_CLOSE);
                    logEvent("A_CameraMore_Click", "Flashlight_Closed");
                } else {
                    flashImage.setImageBitmap(lightBitmap);
                    setScreenBrightness(true);
                    isFrontFlashOn = true;
                    CameraConfig.setFrontFlashType(CameraConfig.CameraFlashType.FRONT_LIGHT_OPEN);
                    logEvent("A_CameraMore_Click", "Flashlight_Open");
                }
            }

            // back flash
            else {
                // Without flash support the back-camera button does nothing.
                if (!CameraUtil.isFlashSupported()) {
                    return;
                }
                messageView.setTextSize(50f);
                // Cycles off, open, torch and back to off. Only the off and torch steps change the
                // flash mode at once; the open step lights the torch at capture time.
                if (isTorchMode) {
                    flashMode = "off";
                    messageView.setTimedMessage(getString(R.string.flash_light_off), 500, 1000);
                    flashImage.setImageBitmap(lightOffBitmap);
                    isTorchMode = false;
                    isFlashOffMode = true;
                    CameraEngine.getInstance().setFlashMode(flashMode);
                    CameraConfig.setFlashType(CameraConfig.CameraFlashType.FLASH_MODE_OFF);
                    logEvent("A_CameraMore_Click", "Flashlight_Closed");
                } else if (isFlashOffMode) {
                    isTorchOn = true;
                    flashMode = "torch";
                    messageView.setTimedMessage(getString(R.string.flash_light_on), 500, 1000);
                    flashImage.setImageBitmap(lightOnBitmap);
                    isFlashOffMode = false;
                    isFlashOpenMode = true;
                    CameraConfig.setFlashType(CameraConfig.CameraFlashType.FLASH_MODE_OPEN);
                    logEvent("A_CameraMore_Click", "Flashlight_Open");
                } else if (isFlashOpenMode) {
                    isTorchOn = false;
                    flashMode = "torch";
                    messageView.setTimedMessage(getString(R.string.flash_light_torch), 500, 1000);
                    flashImage.setImageBitmap(torchBitmap);
                    isFlashOpenMode = false;
                    isTorchMode = true;
                    CameraEngine.getInstance().setFlashMode(flashMode);
                    CameraConfig.setFlashType(CameraConfig.CameraFlashType.FLASH_MODE_TORCH);
                }
                messageView.startShow();
            }
        }
    }

    private class TimerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            logTapAction("countdown_timer");
            messageView.setTextSize(24.0F);
            // Cycles 0, 3, 5, 7 and back to 0 seconds, storing the result as the display mode.
            if (timerMode == 0) {
                timerMode = 3;
                timerImage.setImageBitmap(countdownThreeBitmap);
                messageView.setTimedMessage(getString(R.string.countdown) + " 3S", 500, 1000);
                logEvent("A_CameraMore_Click", "Timer_3");
            } else if (timerMode == 3) {
                timerMode = 5;
                timerImage.setImageBitmap(countdownFiveBitmap);
                messageView.setTimedMessage(getString(R.string.countdown) + " 5S", 500, 1000);
                logEvent("A_CameraMore_Click", "Timer_5");
            } else if (timerMode == 5) {
                timerMode = 7;
                timerImage.setImageBitmap(countdownSevenBitmap);
                messageView.setTimedMessage(getString(R.string.countdown) + " 7S", 500, 1000);
                logEvent("A_CameraMore_Click", "Timer_7");
            } else if (timerMode == 7) {
                timerMode = 0;
                timerImage.setImageBitmap(countdownOffBitmap);
                messageView.setTimedMessage(getString(R.string.flash_light_off), 500, 1000);
                logEvent("A_CameraMore_Click", "Timer_off");
            }

            CameraConfig.setDisplayMode(timerMode);
            messageView.startShow();
        }
    }

    private class VignetteClickListener implements View.OnClickListener {

        /**
         * While a collage is active the live chain is left alone. applyFrameShape adds the filter
         * when the collage ends if the flag is on, and onCapturePreviewListener adds the vignette
         * to the captured collage.
         */
        @Override
        public void onClick(View view) {
            logTapAction("vignette");
            if (vignetteEnabled) {
                vignetteImage.setImageBitmap(vignetteOffBitmap);
                vignetteEnabled = false;
                logEvent("A_CameraMore_Click", "vignette_close");
            } else {
                vignetteImage.setImageBitmap(vignetteOnBitmap);
                vignetteEnabled = true;
                logEvent("A_CameraMore_Click", "vignette_open");
            }
            CameraConfig.setGridVisible(vignetteEnabled);

            if (!isMultiBorder) {
                if (vignetteEnabled) {
                    VignetteFilter vignetteFilter = new VignetteFilter();
                    FilterChainManager.Companion.getInstance().addFilter(vignetteFilter);
                    RenderManager.getInstance().recreateFilterGroup();
                } else {
                    FilterChainManager.Companion.getInstance().removeFilter(VignetteFilter.class);
                    RenderManager.getInstance().recreateFilterGroup();
                }
            }
        }
    }

    private class GridClickListener implements View.OnClickListener {

        /**
         * Grid state lives in CameraConfig's portrait-mode flag, so updateGridIcon restores it on
         * resume.
         */
        @Override
        public void onClick(View view) {
            logTapAction("gridline");
            if (!CameraConfig.isPortraitMode()) {
                gridView.setVisibility(View.VISIBLE);
                gridImage.setImageBitmap(gridOnBitmap);
                CameraConfig.setPortraitMode(true);
                logEvent("A_CameraMore_Click", "grid_open");
            } else {
                gridView.setVisibility(View.INVISIBLE);
                gridImage.setImageBitmap(gridOffBitmap);
                CameraConfig.setPortraitMode(false);
                logEvent("A_CameraMore_Click", "grid_close");
            }
        }
    }

    private class TapModeClickListener implements View.OnClickListener {

        /**
         * Flips tap mode and stores it in CameraConfig's mirror-enabled flag, which restoreTapMode
         * reads on resume.
         */
        @Override
        public void onClick(View view) {
            logTapAction("tap_mode");
            if (isTapMode) {
                isTouchEnabled = true;
                isTapMode = false;
                CameraConfig.setMirrorEnabled(isTapMode);
                tapModeImage.setImageBitmap(tapOffBitmap);
                logEvent("A_CameraMore_Click", "touch_close");
            } else {
                isTouchEnabled = false;
                isTapMode = true;
                CameraConfig.setMirrorEnabled(isTapMode);
                tapModeImage.setImageBitmap(tapOnBitmap);
                logEvent("A_CameraMore_Click", "touch_open");
            }
        }
    }

    private class SettingClickListener implements View.OnClickListener {

        /**
         * Opens the screen returned by getSettingActivity.
         */
        @Override
        public void onClick(View v) {
            logEvent("A_CameraMore_Click", "setting");
            Intent settingIntent = new Intent(TemplateMakeupCameraActivityBest.this,
                    getSettingActivity());
            startActivity(settingIntent);
        }
    }

    private class MakeupClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            showMakeupPanel();
        }
    }

    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            showFilterPanel();
        }
    }

    private class StickerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            showStickerPanel();
        }
    }
}
