package camera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.shadows.ShadowCamera;

import egl.FrameReadback;
import image.loader.Size;

/**
 * The camera device for tests and the launcher, on Robolectric's ShadowCamera: a back (0) and a
 * front (1) camera with their sizes and modes, a surface to preview on, and preview frames made
 * from an upright picture.
 */
public class CameraStandIn {

    /** Registers both cameras and the parameters CameraUtil chooses from. */
    public static void install() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 1 ? 270 : 90;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("preview-size-values", "1280x720,960x540,640x480");
            parameters.set("picture-size-values", "1280x720,960x540,640x480");
            parameters.set("preview-fps-range-values", "(15000,30000),(30000,30000)");
            parameters.set("focus-mode-values", "auto,continuous-picture");
            parameters.set("focus-mode", "auto");
            parameters.set("flash-mode-values", "off,torch");
            parameters.set("flash-mode", "off");
            camera.release();
        }
    }

    /** A holder of a valid surface, as a SurfaceView gives it once its window is there. */
    public static SurfaceHolder surfaceHolder() {
        // In the native graphics mode a Surface of a plain SurfaceTexture reports itself invalid.
        final Surface surface = new Surface(new SurfaceTexture(0)) {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        return new SurfaceHolder() {
            public void addCallback(Callback callback) {
            }

            public void removeCallback(Callback callback) {
            }

            public boolean isCreating() {
                return false;
            }

            public void setType(int type) {
            }

            public void setFixedSize(int width, int height) {
            }

            public void setSizeFromLayout() {
            }

            public void setFormat(int format) {
            }

            public void setKeepScreenOn(boolean screenOn) {
            }

            public Canvas lockCanvas() {
                return null;
            }

            public Canvas lockCanvas(Rect dirty) {
                return null;
            }

            public void unlockCanvasAndPost(Canvas canvas) {
            }

            public Rect getSurfaceFrame() {
                return new Rect();
            }

            public Surface getSurface() {
                return surface;
            }
        };
    }

    /**
     * Delivers one preview frame of the open camera: the picture scaled to the upright preview,
     * as the sensor's NV21 (turned a quarter, mirrored for the front camera), and as what the
     * screen shows to a read-back.
     */
    public static void sendFrame(Bitmap upright) {
        Camera camera = CameraUtil.getCamera();
        Size size = CameraUtil.getPreviewSize2();
        int w = size.getWidth(), h = size.getHeight();
        boolean front = CameraUtil.getCameraId() == 1;
        Bitmap picture = Bitmap.createScaledBitmap(upright, h, w, true);
        int[] argb = new int[w * h];
        picture.getPixels(argb, 0, h, 0, 0, h, w);
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[x * h + (front ? y : h - 1 - y)];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                nv21[y * w + x] = (byte) (0.299f * r + 0.587f * g + 0.114f * b);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = w * h + (y / 2) * w + x;
                    nv21[uv] = (byte) (128 + 0.5f * r - 0.418688f * g - 0.081312f * b);
                    nv21[uv + 1] = (byte) (128 - 0.168736f * r - 0.331264f * g + 0.5f * b);
                }
            }
        }
        FrameReadback.setFrame(picture);
        shadowOf(camera).invokePreviewCallback(nv21);
    }
}
