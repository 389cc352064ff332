/*
 * Sets up EGL in one pass inside the constructor: initialise the default display, choose one
 * RGBA8888 recordable config, then create a context that may share with another. Any failed step
 * returns early and leaves the later fields at their empty values, so callers must check
 * getEglContext against EGL_NO_CONTEXT. EglWindowSurface reads display and config through the
 * package-private getters, and release tears it all down.
 */
package egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.util.Log;

/**
 * An EGL display and GLES context (version 3 when flags has bit 2 set and the device allows it,
 * else 2), optionally sharing with another context. Failures are logged.
 */
public class EglCore {
    private static final String TAG = "EglCore";
    /** Asks for a GLES 3 context. */
    public static final int FLAG_TRY_GLES3 = 2;
    /**
     * Android's recordable attribute, asked for so the config can also back a video encoder's
     * input surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;

    public EglCore(EGLContext sharedContext, int flags) {
        // A null share becomes EGL_NO_CONTEXT, which gives an unshared context.
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // On this early return config stays null, which EglWindowSurface checks before making a
        // surface.
        if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            Log.e(TAG, "unable to initialize EGL");
            return;
        }
        // Example: flags 2 or 3 gives 3; flags 0 or 1 gives 2.
        int glVersion = (flags & FLAG_TRY_GLES3) != 0 ? 3 : 2;
        // Index 9 holds the renderable-type value (0x40 is the ES3 bit), which the fallback below
        // overwrites by position, so the attribute order must not change.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, glVersion == 3 ? 0x40 : EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only the first matching config is kept; count is checked as well because the call can
        // succeed with no matches.
        boolean found = EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) && count[0] >= 1;
        // An ES3 request that finds no config retries once with the ES2 bit and drops the client
        // version to 2.
        if (!found && glVersion == 3) {
            glVersion = 2;
            attribs[9] = EGL14.EGL_OPENGL_ES2_BIT;
            found = EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) && count[0] >= 1;
        }
        if (!found) {
            Log.e(TAG, "unable to find an RGBA8888 config");
            return;
        }
        config = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, config, sharedContext, contextAttribs, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            Log.e(TAG, "unable to create a GLES " + glVersion + " context");
        }
    }

    public EGLContext getEglContext() {
        return context;
    }

    EGLDisplay getDisplay() {
        return display;
    }

    EGLConfig getConfig() {
        return config;
    }

    /**
     * Unbinds the context before destroying it; a second call skips the EGL calls because display
     * has by then been reset to EGL_NO_DISPLAY.
     */
    public void release() {
        if (display != null && display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }
}
