/*
 * Runs CameraEngine under Robolectric with CameraStandIn's camera and surface, and a Screen
 * activity that receives captures and state changes. The test adds a blush filter to the shared
 * FilterChainManager and starts the preview through the surface callbacks. It feeds a synthetic
 * face picture and waits for a counted frame message and one detected face. Then it requests a
 * picture and checks the captured bitmap's size, rotation code, mirroring and orientation. await()
 * polls while draining the main looper, because the engine reports from other threads. tearDown()
 * releases the engine, the camera, the filter chain and the face holder, which are shared
 * singletons.
 */
package render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvivex.libbeautycommon.data.GlobalData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import app.face.FaceInfoHolder;
import app.makeup.FilterChainManager;
import camera.CameraStandIn;
import camera.CameraUtil;
import makeup.MakeupFilterFactory;

@RunWith(RobolectricTestRunner.class)
public class CameraEngineTest {

    /** The camera screen's part: it gets captured frames and state changes. */
    public static class Screen extends Activity implements FrameProcessor, RenderCallback {
        /**
         * volatile so that values written by the engine's callbacks are seen by the polling test
         * thread.
         */
        volatile Bitmap captured;
        volatile boolean mirror;
        /**
         * Stays -1 until a capture arrives, so the real code 0 can be told apart from no capture.
         */
        volatile int rotation = -1;
        volatile boolean previewing;

        @Override
        public void onCapturePreviewListener(ByteBuffer byteBuffer, int w, int h, boolean mirror, int frameRotation) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The buffer is read as w×h ARGB_8888 pixels, so it must hold at least w*h*4 bytes.
            bitmap.copyPixelsFromBuffer(byteBuffer);
            this.mirror = mirror;
            rotation = frameRotation;
            // Written last, so once await sees captured set, mirror and rotation are already
            // written.
            captured = bitmap;
        }

        @Override
        public void onError(Throwable throwable) {
            // Turns a reported engine error into an AssertionError on the reporting thread.
            throw new AssertionError(throwable);
        }

        @Override
        public void onStateChanged(boolean state) {
            previewing = state;
        }
    }

    /** Upright picture: magenta above, green below, a skin-toned face in the middle. */
    private static Bitmap picture() {
        int w = 90, h = 160;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Normalised distance from the centre: the face is an ellipse with semi-axes of 27
                // px across (0.3 of 90) and 32 px down (0.2 of 160).
                float dx = (x - w / 2f) / (w * 0.3f), dy = (y - h / 2f) / (h * 0.2f);
                // Points inside the ellipse (dx²+dy² ≤ 1) are skin-toned; outside it, rows above y
                // 80 are magenta and the rest green.
                px[y * w + x] = dx * dx + dy * dy <= 1 ? Color.rgb(224, 172, 140) : y < h / 2 ? Color.MAGENTA : Color.GREEN;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 400 polls about 5 ms apart, roughly two seconds; each poll drains the main looper
        // so that posted callbacks run.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more so that a timeout fails as an assertion.
        assertTrue(condition.call());
    }

    @After
    public void tearDown() throws Exception {
        // The surface goes first, then the engine; the wait for the camera to close comes before
        // the shared filter chain and faces are cleared.
        CameraEngine.getInstance().onSurfaceDestroyed();
        CameraEngine.getInstance().release();
        await(() -> CameraUtil.getCamera() == null);
        FilterChainManager.Companion.release();
        FaceInfoHolder.reset();
    }

    @Test
    public void drawsCameraFramesThroughTheChainAndCapturesOneAsABitmapOfThePreviewSize() throws Exception {
        CameraStandIn.install();
        final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        FilterChainManager.Companion.getInstance().addFilter(MakeupFilterFactory.createBlush(screen));
        final int[] frames = {0};
        Handler fps = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what equal to 256 are counted; any other message is ignored.
                frames[0] += msg.what == 256 ? 1 : 0;
            }
        };
        CameraEngine engine = CameraEngine.getInstance();
        engine.addCaptureListener(screen);
        engine.setRenderCallback(screen);
        engine.requestFps(fps);
        engine.onSurfaceCreated(CameraStandIn.surfaceHolder());
        // A 1080x1920 portrait surface.
        engine.onSurfaceChanged(1080, 1920);
        await(() -> screen.previewing);
        // The preview starts with one autofocus pass, which puts continuous focus back.
        await(() -> shadowOf(CameraUtil.getCamera()).hasRequestedAutoFocus());
        // The front camera's 1280x720 frames are shown upright.
        assertArrayEquals(new float[]{720, 1280}, GlobalData.previewSize, 0f);

        CameraStandIn.sendFrame(picture());
        await(() -> frames[0] > 0);
        // One face found in the synthetic picture shows that the frame went through face
        // detection.
        assertEquals(1, FaceInfoHolder.getInstance().getFaces().length);

        engine.takePicture();
        // A new frame is sent after takePicture so there is a frame to capture.
        CameraStandIn.sendFrame(picture());
        await(() -> screen.captured != null);
        Bitmap captured = screen.captured;
        assertEquals(720, captured.getWidth());
        assertEquals(1280, captured.getHeight());
        // Rows come bottom first and need a half turn (code 0), then the front camera's flip.
        assertEquals(0, screen.rotation);
        assertTrue(screen.mirror);
        // Green near the top and magenta near the bottom: the source picture had magenta on top,
        // so the captured rows come out reversed.
        assertEquals(Color.GREEN, captured.getPixel(360, 10));
        assertEquals(Color.MAGENTA, captured.getPixel(360, 1270));
        assertNotNull(CameraUtil.getCamera());
    }
}
