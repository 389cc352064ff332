package render;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

/**
 * The camera screen's handle on the render thread: each call is posted to CameraRenderThread as a
 * RenderHandler message, so camera, GL and detection work run on that thread. The thread starts
 * with the first capture listener, the camera screen, whose context opens the camera.
 */
public class CameraEngine {
    private static CameraEngine instance;

    private CameraRenderThread renderThread;
    private RenderHandler handler;
    private boolean released;

    public static synchronized CameraEngine getInstance() {
        if (instance == null) {
            instance = new CameraEngine();
        }
        return instance;
    }

    private void start(Context context) {
        if (renderThread != null) {
            return;
        }
        renderThread = new CameraRenderThread(context, "CameraRenderThread");
        renderThread.start();
        handler = new RenderHandler(renderThread.getLooper(), renderThread);
        renderThread.setMessageListener(handler);
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    public void addCaptureListener(FrameProcessor processor) {
        if (processor instanceof Context) {
            start((Context) processor);
        }
        send(1025, processor);
    }

    public void addStateListener(RenderCallback callback) {
        send(770, callback);
    }

    public void setRenderCallback(RenderCallback callback) {
        send(770, callback);
    }

    public void onSurfaceCreated(SurfaceHolder holder) {
        send(1, holder);
    }

    public void onSurfaceChanged(int width, int height) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2, width, height));
        }
    }

    public void onSurfaceDestroyed() {
        send(6, null);
    }

    public void onResume() {
        send(256, null);
    }

    public void stopPreview() {
        send(257, null);
    }

    public void releaseCamera() {
        send(272, null);
    }

    public void switchCamera() {
        send(260, null);
    }

    public void takePicture() {
        send(1024, null);
    }

    public void setFlashMode(String mode) {
        send(265, mode);
    }

    /**
     * Focuses on the touched point of the preview view.
     */
    public void focusAt(int x, int y, int viewWidth, int viewHeight) {
        if (handler != null) {
            Message message = handler.obtainMessage(262);
            Bundle bundle = new Bundle();
            bundle.putInt("x", x);
            bundle.putInt("y", y);
            bundle.putInt("surfaceWidth", viewWidth);
            bundle.putInt("surfaceHeight", viewHeight);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * The share of the frame's height the preview shows (1 for all of it).
     */
    public void setPreviewScale(float scale) {
        send(1536, scale);
    }

    /**
     * Zooms the camera by a pinch distance in pixels.
     */
    public void setIntensity(double value) {
        send(1792, value);
    }

    /**
     * The handler then gets the preview's frames per second (what 256) after each frame.
     */
    public void requestFps(Handler fpsHandler) {
        send(769, fpsHandler);
    }

    /**
     * The recorder is ready: frames go to it from now on.
     */
    public void onRecordPrepared() {
        send(512, null);
    }

    public void stopRecord() {
        send(513, null);
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Closes the camera and ends the render thread; the next getInstance makes a new engine.
     */
    public void release() {
        send(272, null);
        if (renderThread != null) {
            renderThread.quitSafely();
        }
        released = true;
        synchronized (CameraEngine.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
