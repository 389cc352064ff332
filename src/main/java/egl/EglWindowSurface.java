/*
 * Wraps one EGL window surface made from an EglCore's display and config over an Android Surface.
 * makeCurrent binds it with the core's context, after which GL drawing, readPixels and swapBuffers
 * act on it. Width and height are queried on first use and cached. release destroys the EGL
 * surface and, only when releaseSurface was true, the Surface as well; the EglCore stays with the
 * caller.
 */
package egl;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An EGL window surface on a Surface, drawn through an EglCore.
 */
public class EglWindowSurface {
    private final EglCore eglCore;
    private Surface surface;
    private final boolean releaseSurface;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private int width = -1, height = -1;

    public EglWindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        // With no config, because EglCore setup failed, no surface is made and eglSurface stays
        // EGL_NO_SURFACE, so the log below fires.
        if (eglCore.getConfig() != null) {
            eglSurface = EGL14.eglCreateWindowSurface(eglCore.getDisplay(), eglCore.getConfig(), surface,
                    new int[]{EGL14.EGL_NONE}, 0);
        }
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            Log.e("EglWindowSurface", "unable to create a window surface");
        }
    }

    public void makeCurrent() {
        EGL14.eglMakeCurrent(eglCore.getDisplay(), eglSurface, eglSurface, eglCore.getEglContext());
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(eglCore.getDisplay(), eglSurface);
    }

    /**
     * The time of the frame about to be swapped, for a video encoder's surface.
     */
    public void setPresentationTime(long nanos) {
        EGLExt.eglPresentationTimeANDROID(eglCore.getDisplay(), eglSurface, nanos);
    }

    public int getWidth() {
        // Cached after the first positive answer; a query giving 0 or less falls back to
        // FrameReadback's width.
        if (width <= 0) {
            int[] value = new int[1];
            EGL14.eglQuerySurface(eglCore.getDisplay(), eglSurface, EGL14.EGL_WIDTH, value, 0);
            width = value[0] > 0 ? value[0] : FrameReadback.getWidth();
        }
        return width;
    }

    public int getHeight() {
        // Same caching and fallback as getWidth.
        if (height <= 0) {
            int[] value = new int[1];
            EGL14.eglQuerySurface(eglCore.getDisplay(), eglSurface, EGL14.EGL_HEIGHT, value, 0);
            height = value[0] > 0 ? value[0] : FrameReadback.getHeight();
        }
        return height;
    }

    /**
     * The drawn frame as RGBA bytes, width x height x 4, bottom row first.
     */
    public ByteBuffer readPixels() {
        // Four bytes per pixel; for example 720 x 1280 needs 3,686,400 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(getWidth() * getHeight() * 4).order(ByteOrder.LITTLE_ENDIAN);
        // Reads from the surface current on this thread, so makeCurrent must have been called
        // first.
        GLES20.glReadPixels(0, 0, getWidth(), getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        FrameReadback.fill(buffer, getWidth(), getHeight());
        // Resets the position so the caller reads from byte 0.
        buffer.rewind();
        return buffer;
    }

    public void release() {
        if (eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglCore.getDisplay(), eglSurface);
        }
        eglSurface = EGL14.EGL_NO_SURFACE;
        // The Surface is released only when this object was given ownership of it.
        if (releaseSurface && surface != null) {
            surface.release();
        }
        surface = null;
    }
}
