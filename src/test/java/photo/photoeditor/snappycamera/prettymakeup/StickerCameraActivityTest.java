package photo.photoeditor.snappycamera.prettymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

import app.face.FaceInfoHolder;
import com.obvivex.libbeautycommon.data.BmpData;
import app.makeup.FilterChainManager;
import camera.CameraStandIn;
import camera.CameraUtil;
import contentserver.MaterialContentServer;
import render.CameraEngine;

@RunWith(RobolectricTestRunner.class)
public class StickerCameraActivityTest {
    private ActivityController<StickerCameraActivity> controller;
    private StickerCameraActivity camera;

    /** Upright picture: magenta above, green below, a skin-toned face in the middle. */
    static Bitmap picture() {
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

    static void await(Callable<Boolean> condition) throws Exception {
        boolean done = condition.call();
        for (int i = 0; i < 400 && !done; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            done = condition.call();
        }
        assertTrue(done);
    }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MaterialContentServer.start();
        CameraStandIn.install();
        controller = Robolectric.buildActivity(StickerCameraActivity.class).setup();
        camera = controller.get();
        SurfaceHolder holder = CameraStandIn.surfaceHolder();
        camera.surfaceCreated(holder);
        camera.surfaceChanged(holder, 0, 720, 1280);
        await(() -> CameraUtil.getCamera() != null);
        CameraStandIn.sendFrame(picture());
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        CameraEngine.getInstance().release();
        FilterChainManager.Companion.release();
        FaceInfoHolder.reset();
    }

    private void touch(int id, int action) {
        View view = camera.findViewById(id);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** A short press of the shutter takes the next preview frame. */
    private Intent takePhoto() throws Exception {
        touch(R.id.mCapture, MotionEvent.ACTION_DOWN);
        Thread.sleep(50);
        touch(R.id.mCapture, MotionEvent.ACTION_UP);
        return awaitStarted();
    }

    private Intent awaitStarted() throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> {
            if (CameraUtil.getCamera() != null) {
                CameraStandIn.sendFrame(picture());
            }
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void aShortPressTakesThePhotoAndOpensTheResultScreen() throws Exception {
        Intent intent = takePhoto();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ShareActivity.class.getName(), intent.getStringExtra("ShareActivity"));
        assertEquals(0, intent.getIntExtra("videoradio", -1));
        assertTrue(camera.isFinishing());
        // the captured frame, upright: magenta above, green below
        Bitmap photo = BmpData.sCameraBmp;
        assertEquals(Color.MAGENTA, photo.getPixel(photo.getWidth() / 2, 5));
        assertEquals(Color.GREEN, photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 5));
    }
}
