package photo.photoeditor.snappycamera.prettymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import app.beauty.shape.FaceShapeFilter;
import app.beauty.shape.ToneLutFilter;
import app.beauty.shape.VignetteFilter;
import app.face.FaceInfoHolder;
import app.makeup.BitmapSourceLoader;
import app.makeup.BlushFilter;
import app.makeup.FilterChainManager;
import app.makeup.resource.MakeupItem;
import beauty.BrightnessFilter;
import camera.CameraStandIn;
import camera.CameraUtil;
import contentserver.MaterialContentServer;
import defaults.BlurDefaults;
import defaults.ColorDefaults;
import defaults.EyelineDefaults;
import defaults.ExposureDefaults;
import defaults.JawDefaults;
import defaults.ShapeDefaults;
import defaults.SmoothDefaults;
import defaults.WarmthDefaults;
import gl.filter2.FaceStickerFilter;
import material.MaterialListParser;
import material.StickerGroup;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import render.CameraEngine;

@RunWith(RobolectricTestRunner.class)
public class StickerCameraActivityTest {
    /**
     * The controller is kept so that tests and tearDown can drive pause, resume, stop and destroy.
     */
    private ActivityController<StickerCameraActivity> controller;
    private StickerCameraActivity camera;

    /** Upright picture: magenta above, green below, a skin-toned face in the middle. */
    static Bitmap picture() {
        // The ellipse is centred at (45, 80) with radii 27 by 32. At (45, 5), dy = (5 − 80) / 32 ≈
        // −2.34, which is outside the ellipse, and y < 80 gives magenta. At (45, 155), the pixel
        // is outside and below the middle, so it is green.
        int w = 90, h = 160;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = (x - w / 2f) / (w * 0.3f), dy = (y - h / 2f) / (h * 0.2f);
                px[y * w + x] = dx * dx + dy * dy <= 1 ? Color.rgb(224, 172, 140) : y < h / 2 ? Color.MAGENTA : Color.GREEN;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Waits for the condition, idling the main looper and feeding preview frames meanwhile. */
    static void await(Callable<Boolean> condition) throws Exception {
        // The condition is tested once before any wait. After that, up to 600 rounds of 5 ms run,
        // about three seconds of sleep. Every fourth round sends one frame, but only while a
        // camera is open.
        boolean done = condition.call();
        for (int i = 0; i < 600 && !done; i++) {
            Thread.sleep(5);
            if (CameraUtil.getCamera() != null && i % 4 == 0) {
                try {
                    CameraStandIn.sendFrame(picture());
                } catch (RuntimeException e) {
                    // a frame sent here while the render thread switches cameras: dropped
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            done = condition.call();
        }
        // Asserting at the end turns a timeout into a test failure instead of a silent return.
        assertTrue(done);
    }

    @Before
    public void setUp() throws Exception {
        // The storage is marked mounted so that code checking the external storage state goes
        // ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MaterialContentServer.start();
        CameraStandIn.install();
        start(new Intent(RuntimeEnvironment.getApplication(), StickerCameraActivity.class));
    }

    private void start(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(StickerCameraActivity.class, intent).setup();
        camera = controller.get();
        attachSurface();
    }

    private void attachSurface() throws Exception {
        SurfaceHolder holder = CameraStandIn.surfaceHolder();
        camera.surfaceCreated(holder);
        camera.surfaceChanged(holder, 0, 720, 1280);
        // The wait ends only once detection has found the face drawn in picture(), so later makeup
        // and sticker steps have a face to work on.
        await(() -> CameraUtil.getCamera() != null && FaceInfoHolder.getInstance().hasFaces());
    }

    private void close() throws Exception {
        // The order is activity lifecycle down first, then engine surface and release, then a wait
        // until the camera is gone. This lets the next start open the camera anew.
        controller.pause().stop().destroy();
        CameraEngine.getInstance().onSurfaceDestroyed();
        CameraEngine.getInstance().release();
        await(() -> CameraUtil.getCamera() == null);
    }

    @After
    public void tearDown() throws Exception {
        // Tests that restart the activity call close() and start() themselves, so this close acts
        // on the newest controller.
        close();
        // These are static singletons and defaults, so values set in one test would otherwise
        // carry into the next.
        FilterChainManager.Companion.release();
        FaceInfoHolder.reset();
        ShapeDefaults.resetDefaults();
        BlurDefaults.resetDefaults();
        ColorDefaults.resetDefaults();
        ExposureDefaults.resetDefaults();
        SmoothDefaults.resetDefaults();
        WarmthDefaults.resetDefaults();
        EyelineDefaults.resetDefaults();
        JawDefaults.resetDefaults();
        CameraConfig.setDisplayMode(0);
        CameraConfig.setFlashType(null);
        CameraConfig.setFrontFlashType(null);
        CameraConfig.setMirrorEnabled(false);
        CameraConfig.setGridVisible(false);
        CameraConfig.setPortraitMode(false);
    }

    private View view(int id) {
        return camera.findViewById(id);
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so this also catches a view
        // with no handler.
        assertTrue(camera.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a control of the "more" popup. */
    private void clickTool(int id) {
        click(R.id.ly_camera_topbar_more);
        // The "more" button opens a popup, and its content view holds the tool controls.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the given view of the list's row at the position (the row itself for 0). */
    private void clickRow(int listId, int position, int childId) {
        RecyclerView list = camera.findViewById(listId);
        View root = camera.getWindow().getDecorView();
        // A RecyclerView binds no rows before layout, and findViewHolderForAdapterPosition returns
        // null for unbound positions. The whole window is therefore measured and laid out at
        // 720×1280 first.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertTrue((childId == 0 ? row : row.findViewById(childId)).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int id, int action) {
        View view = camera.findViewById(id);
        // The event lands at the view's centre, using the obtain arguments down time, event time,
        // action, x, y and meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private void pressShutter() throws Exception {
        touch(R.id.mCapture, MotionEvent.ACTION_DOWN);
        // 50 ms between down and up is a short press, which takes a photo. Holding longer records,
        // as the video test shows.
        Thread.sleep(50);
        touch(R.id.mCapture, MotionEvent.ACTION_UP);
    }

    private Intent awaitStarted() throws Exception {
        final Intent[] started = new Intent[1];
        // A one-element array carries the intent out of the lambda, which may only capture
        // effectively final locals.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void aShortPressTakesThePhotoAndOpensTheResultScreen() throws Exception {
        pressShutter();
        Intent intent = awaitStarted();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ShareActivity.class.getName(), intent.getStringExtra("ShareActivity"));
        // A plain photo carries videoradio 0.
        assertEquals(0, intent.getIntExtra("videoradio", -1));
        assertTrue(camera.isFinishing());
        // the captured frame, upright: magenta above, green below
        Bitmap photo = BmpData.sCameraBmp;
        // The points are 5 px from the top and bottom edges, outside the face ellipse. Magenta
        // above and green below shows the capture was not rotated or flipped.
        assertEquals(Color.MAGENTA, photo.getPixel(photo.getWidth() / 2, 5));
        assertEquals(Color.GREEN, photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 5));
    }

    @Test
    public void holdingTheShutterRecordsAVideoForTheVideoResultScreen() throws Exception {
        touch(R.id.mCapture, MotionEvent.ACTION_DOWN);
        // For 1.5 s a frame goes out about every 30 ms, roughly 50 frames, which gives the
        // recording enough input to pass 10 KiB.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            CameraStandIn.sendFrame(picture());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        touch(R.id.mCapture, MotionEvent.ACTION_UP);
        Intent intent = awaitStarted();
        assertEquals(VideoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(new File(intent.getStringExtra("videopath")).length() > 10 * 1024);
        assertEquals(ShareActivity.class.getName(), intent.getStringExtra("ShareVideoActivity"));
    }

    @Test
    public void anImageCaptureRequestReturnsThePictureToTheCaller() throws Exception {
        // The activity built in setUp is closed so that a new one can start with an
        // ACTION_IMAGE_CAPTURE intent, and setClass makes that intent explicit.
        close();
        File out = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "capture.jpg");
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out))
                .setClass(RuntimeEnvironment.getApplication(), StickerCameraActivity.class));
        pressShutter();
        // For a capture request, the screen finishes after writing the JPEG to the EXTRA_OUTPUT
        // file and launches no preview.
        await(() -> camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(Uri.fromFile(out), shadowOf(camera).getResultIntent().getData());
        assertNotNull(BitmapFactory.decodeFile(out.getPath()));
    }

    @Test
    public void thePreviewStopsOnPauseAndOnTheHomeKeyAndRunsAgainOnResume() throws Exception {
        controller.pause();
        // Pausing releases the camera, and resuming needs the surface attached again before the
        // preview restarts.
        await(() -> CameraUtil.getCamera() == null);
        controller.resume();
        attachSurface();
        // The "homekey" reason imitates the system's close-dialogs broadcast that the home key
        // sends.
        camera.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        // no preview, so the shutter does nothing
        pressShutter();
        // lightView staying GONE shows that the shutter press started no capture.
        assertEquals(View.GONE, view(R.id.lightView).getVisibility());
    }

    @Test
    public void theLastChosenPartsComeBackOnTheNextStart() throws Exception {
        close();
        // Index values written to the static defaults before the start take the place of choices
        // from an earlier session.
        BlurDefaults.index = 1;
        JawDefaults.index = 2;
        start(new Intent(RuntimeEnvironment.getApplication(), StickerCameraActivity.class));
        FilterChainManager chain = FilterChainManager.Companion.getInstance();
        assertNotNull(chain.findFilter(BlushFilter.class));
        assertNotNull(chain.findFilter(BitmapSourceLoader.class));
    }

    @Test
    public void theMakeupPanelAppliesAThemeAndThenASinglePart() throws Exception {
        click(R.id.camera_makeup);
        // Theme row 1 sets ShapeDefaults.index to 1. The blush filter is added asynchronously,
        // which is why the test awaits it.
        clickRow(R.id.list_theme, 1, 0);
        await(() -> FilterChainManager.Companion.getInstance().findFilter(BlushFilter.class) != null);
        assertEquals(1, ShapeDefaults.index);

        click(R.id.btn_blush);
        // Blush style row 2 stores 2 in BlurDefaults.index, so the row position becomes the saved
        // index.
        clickRow(R.id.hlv_blush_style_bar, 2, R.id.iv_thumb_list_item);
        assertEquals(2, BlurDefaults.index);
        assertNotNull(FilterChainManager.Companion.getInstance().findFilter(BlushFilter.class));
    }

    @Test
    public void aSwipeStepsToTheNextColourFilterAndTheListAppliesOne() throws Exception {
        int first = ColorDefaults.mode;
        // A swipe with false as the second argument raises ColorDefaults.mode by exactly one.
        camera.onSwitchFilter(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0), false);
        assertEquals(first + 1, ColorDefaults.mode);

        click(R.id.camera_filter);
        click(R.id.colorfilter_bt);
        // List position 10 gives mode 10, and the tone filter then appears asynchronously.
        clickRow(R.id.colorfilter_recyclerview, 10, R.id.ly_mian);
        assertEquals(10, ColorDefaults.mode);
        await(() -> FilterChainManager.Companion.getInstance().findFilter(ToneLutFilter.class) != null);
    }

    @Test
    public void theStoreItemLoadsTheServersMaterialsAndATapDownloadsOne() throws Exception {
        click(R.id.camera_makeup);
        click(R.id.btn_eyeline);
        RecyclerView list = (RecyclerView) view(R.id.hlv_eyeline_style_bar);
        int builtIn = list.getAdapter().getItemCount();
        // the last built-in item asks the content server for the materials
        clickRow(R.id.hlv_eyeline_style_bar, builtIn - 1, R.id.iv_thumb_list_item);
        await(() -> list.getAdapter().getItemCount() > builtIn);
        clickRow(R.id.hlv_eyeline_style_bar, builtIn - 1, R.id.iv_thumb_list_item);
        MakeupItem first = WBMaterialResStorage.getSingletonInstance().getEyelineMaterialResList().get(0);
        await(() -> first.isDownloaded());
        clickRow(R.id.hlv_eyeline_style_bar, builtIn - 1, R.id.iv_thumb_list_item);
        assertEquals(builtIn - 1, EyelineDefaults.index);
    }

    @Test
    public void theAlbumAndTheSettingsOpenTheirScreens() throws Exception {
        click(R.id.ly_camera_topbar_album);
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MkSinglePhotoSelectorActivity.class.getName(), album.getComponent().getClassName());
        // The album opens the picker in camera mode, which the picker test covers.
        assertTrue(album.getBooleanExtra("from_camera", false));

        clickTool(R.id.ly_camera_tools_setting);
        assertEquals(HomeSettingsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBeautySlidersSetSmoothingAndTheFaceShape() throws Exception {
        click(R.id.camera_filter);
        click(R.id.beautyfilter_bt);
        // Beauty row 1 routes the slider to SmoothDefaults.level, and row 2 routes it to
        // WarmthDefaults.level. Each level takes the progress value unchanged.
        clickRow(R.id.beautyfilter_recyclerview, 1, R.id.ly_mian);
        ((SeekBar) view(R.id.beauty_seekbar)).setProgress(80);
        assertEquals(80, SmoothDefaults.level);

        clickRow(R.id.beautyfilter_recyclerview, 2, R.id.ly_mian);
        ((SeekBar) view(R.id.beauty_seekbar)).setProgress(30);
        assertEquals(30, WarmthDefaults.level);
        assertNotNull(FilterChainManager.Companion.getInstance().findFilter(FaceShapeFilter.class));
    }

    @Test
    public void aStickerGoesOnTheFaceAndAnOnlineOneIsDownloadedFirst() throws Exception {
        click(R.id.camera_sticker);
        clickRow(R.id.id_recyclerview_horizontal, 1, 0);
        assertEquals(1, ExposureDefaults.index);
        assertNotNull(FilterChainManager.Companion.getInstance().findFilter(FaceStickerFilter.class));

        // the server's stickers follow the three built-in ones once the list is merged
        await(() -> {
            // Clicking the sticker tab inside the poll rebinds the panel, so the merged list gets
            // counted.
            click(R.id.camera_sticker);
            return ((RecyclerView) view(R.id.id_recyclerview_horizontal)).getAdapter().getItemCount() > 3 + 3;
        });
        clickRow(R.id.id_recyclerview_horizontal, 3, 0);
        String cat = ".prettymakeup/.material/sticker/sticker_cat/sticker_cat/params/params.txt";
        // The downloaded sticker's params file is accepted under either the internal or the
        // external files directory.
        await(() -> new File(camera.getFilesDir(), cat).isFile() || new File(camera.getExternalFilesDir(null), cat).isFile());
        assertEquals(3, ExposureDefaults.index);
    }

    @Test
    public void switchingTheCameraChangesTheFacing() throws Exception {
        int before = CameraUtil.getCameraId();
        boolean front = CameraConfig.isPreviewEnabled();
        click(R.id.ly_camera_topbar_switch);
        // Both the camera id and an open camera are awaited, because the switch reopens the camera
        // on the render thread.
        await(() -> CameraUtil.getCameraId() != before && CameraUtil.getCamera() != null);
        assertEquals(!front, CameraConfig.isPreviewEnabled());
        assertEquals(CameraConfig.isPreviewEnabled(), CameraUtil.isFrontCamera());
        // Switching back ends the test on its starting camera, since tearDown does not reset the
        // facing.
        click(R.id.ly_camera_topbar_switch);
        await(() -> CameraUtil.getCameraId() == before && CameraUtil.getCamera() != null);
    }

    @Test
    public void theFlashLightsTheScreenOnTheFrontAndCyclesOnTheBack() throws Exception {
        // The front-camera case comes first, so the test switches to the front camera if needed.
        if (!CameraUtil.isFrontCamera()) {
            click(R.id.ly_camera_topbar_switch);
            await(() -> CameraUtil.isFrontCamera() && CameraUtil.getCamera() != null);
        }
        clickTool(R.id.ly_camera_tools_flashlight);
        // Front flash raises the window brightness to its maximum of 1.0.
        assertEquals(1.0f, camera.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(CameraConfig.CameraFlashType.FRONT_LIGHT_OPEN, CameraConfig.getFrontFlashType());
        // A second tap turns the front light off before the test moves to the back camera.
        clickTool(R.id.ly_camera_tools_flashlight);

        click(R.id.ly_camera_topbar_switch);
        await(() -> !CameraUtil.isFrontCamera() && CameraUtil.getCamera() != null);
        CameraConfig.CameraFlashType start = CameraConfig.getFlashType();
        clickTool(R.id.ly_camera_tools_flashlight);
        clickTool(R.id.ly_camera_tools_flashlight);
        clickTool(R.id.ly_camera_tools_flashlight);
        // off -> open -> torch -> off: three taps come back to where they began
        assertEquals(start, CameraConfig.getFlashType());
        // A fourth tap leaves the starting state, which shows the taps really change it.
        clickTool(R.id.ly_camera_tools_flashlight);
        assertFalse(start == CameraConfig.getFlashType());
        // The test ends back on the front camera, where this test required it to be.
        click(R.id.ly_camera_topbar_switch);
        await(() -> CameraUtil.isFrontCamera() && CameraUtil.getCamera() != null);
    }

    @Test
    public void theTimerDelaysTheShotAndBackCancelsIt() throws Exception {
        clickTool(R.id.ly_camera_tools_countdown);
        // The countdown tool sets display mode 3.
        assertEquals(3, CameraConfig.getDisplayMode());
        pressShutter();
        // Back during the countdown cancels it. After 4 s of idle time no shot has been taken and
        // the shutter is enabled again.
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(camera.isFinishing());
        assertTrue(view(R.id.mCapture).isEnabled());

        pressShutter();
        // No launch has happened at 2 s and one has happened by 4 s, so the delay falls between
        // the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(PreviewActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void theMorePanelTogglesVignetteAndGridAndTapToShoot() throws Exception {
        clickTool(R.id.ly_camera_tools_vignette);
        // Each vignette tap toggles the filter, adding it to the chain and then removing it.
        assertNotNull(FilterChainManager.Companion.getInstance().findFilter(VignetteFilter.class));
        clickTool(R.id.ly_camera_tools_vignette);
        assertNull(FilterChainManager.Companion.getInstance().findFilter(VignetteFilter.class));

        clickTool(R.id.ly_camera_tools_gridline);
        assertEquals(View.VISIBLE, view(R.id.grid_line_layout).getVisibility());
        clickTool(R.id.ly_camera_tools_gridline);

        clickTool(R.id.ly_camera_tools_touch);
        // With touch-to-shoot on, a single tap takes a photo.
        camera.onSingleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(PreviewActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void aTapShowsTheBrightnessBarWhichSetsTheExposureAndHidesAgain() throws Exception {
        // With touch-to-shoot off, which tearDown restores, a tap shows the brightness bar
        // instead.
        camera.onSingleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        View bar = view(R.id.seekbar_adjust_brightness_ratio);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar is given a 26×400 frame by hand, and the touch at (13, 10) falls near its top.
        bar.layout(0, 0, 26, 400);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 13, 10, 0));
        assertTrue(FilterChainManager.Companion.getInstance().findFilter(BrightnessFilter.class) != null);
        // After 4 s with no touches the bar hides again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void aCollageTakesOneShotPerCellAndComposesThem() throws Exception {
        click(R.id.ly_camera_topbar_radio);
        RecyclerView strip = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recycler_view);
        strip.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 720, 100);
        // after square, 4:3, full screen and a separator, position 5 is the collage with one wide
        // cell on top and two below
        strip.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ly_mian).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // There is one shot per cell, three in all, each taken only once the shutter is enabled
        // again.
        for (int shot = 0; shot < 3; shot++) {
            await(() -> view(R.id.mCapture).isEnabled());
            pressShutter();
        }
        Intent intent = awaitStarted();
        // The composed collage is square, so the ratio is 1.0 and width equals height.
        assertEquals(1.0f, intent.getFloatExtra("pic_ratio", 0), 0f);
        Bitmap photo = BmpData.sCameraBmp;
        assertEquals(photo.getWidth(), photo.getHeight());
    }

    @Test
    public void aStickerRowWithoutAZipKeepsTheRestOfTheList() throws Exception {
        // There are two rows in one group. Only the second carries content_zip.
        String json = "{\"status\":\"1\",\"data\":[{\"group_id\":1,\"group_name\":\"sticker\",\"content_id\":1,"
                + "\"unique_name_s\":\"a\",\"fun_name\":\"sticker\"},{\"group_id\":1,\"content_id\":2,"
                + "\"unique_name_s\":\"b\",\"fun_name\":\"sticker\",\"content_zip\":\"http://x/b.zip\"}]}";
        List<StickerGroup> groups = MaterialListParser.parseMaterials(camera, json, ".t.txt", true);
        assertNotNull(groups);
        // The row without a zip is kept, so the group still holds both stickers.
        assertEquals(2, groups.get(0).getStickers().size());
    }
}
