package s;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import egl.EglCore;
import egl.EglWindowSurface;
import gl.filter.DisplayRatioFilter;

/**
 * Records the camera preview: on the recorder's thread, with a GL context shared with the
 * preview, it draws each frame's texture into the video encoder's input surface. The texture is
 * the preview chain's result; zoom is the same display ratio the preview shows.
 */
public class GlRenderer {
    private static GlRenderer instance;

    private String path;
    private FrameProcessing.Processor processor;
    private EGLContext sharedContext;
    private EglCore eglCore;
    private EglWindowSurface inputSurface;
    private DisplayRatioFilter drawer;
    private int width, height;
    private float zoom = 1f;
    private boolean enabled = true;
    private boolean paused;
    private boolean mirror;

    public static synchronized GlRenderer getInstance() {
        if (instance == null) {
            instance = new GlRenderer();
        }
        return instance;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The video size and the encoder it feeds.
     */
    public void configure(int width, int height, FrameProcessing.Processor processor) {
        destroySurface();
        this.width = width;
        this.height = height;
        this.processor = processor;
    }

    /**
     * The preview's context, whose textures the recorder draws.
     */
    public void setEglContext(EGLContext context) {
        sharedContext = context;
        startRender();
    }

    /**
     * Makes the GL surface on the encoder's input, once the context and the encoder are there.
     */
    public void startRender() {
        if (inputSurface != null || sharedContext == null || processor == null || processor.getInputSurface() == null) {
            return;
        }
        eglCore = new EglCore(sharedContext, 1);
        inputSurface = new EglWindowSurface(eglCore, processor.getInputSurface(), true);
        inputSurface.makeCurrent();
        drawer = new DisplayRatioFilter();
    }

    public void destroySurface() {
        if (drawer != null) {
            drawer.destroy();
            drawer = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Records the frames mirrored left to right.
     */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /**
     * The encoder takes what was drawn so far.
     */
    public void flush() {
        if (processor != null) {
            processor.frameAvailable();
        }
    }

    /**
     * Draws the frame's texture into the video at the frame's time.
     */
    public void sendFrameTime(int textureId, long timeNanos) {
        startRender();
        if (inputSurface == null || !enabled || paused) {
            return;
        }
        inputSurface.makeCurrent();
        GLES20.glViewport(0, 0, width, height);
        if (zoom > 0) {
            drawer.setDisplayRatio(zoom);
        }
        drawer.drawFrame(textureId, mirror);
        inputSurface.setPresentationTime(timeNanos);
        inputSurface.swapBuffers();
    }

    /**
     * The recorder draws the whole frame at the video size; the preview's place on screen, its
     * size and turn do not change what it records.
     */
    public void setViewport(int width, int height) {
    }

    public void setSize(int width, int height) {
    }

    public void setOffset(int x, int y) {
    }

    public void setRotation(int rotation) {
    }

    /**
     * Ends the recording: the streams are closed and the file written.
     */
    public void finish() {
        destroySurface();
        if (processor != null) {
            processor.stop();
            processor = null;
            Log.d("GlRenderer", "recorded " + path);
        }
    }

    public void release() {
        finish();
        sharedContext = null;
    }
}
