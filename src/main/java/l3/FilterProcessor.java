package l3;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

import org.obvivex.instafilter.filter.OnPostFilteredListener;

/**
 * Renders bitmaps through GPU filters off screen. All GL work runs on one thread that owns one
 * EGL context, so a filter initialised there stays usable for later passes.
 */
public class FilterProcessor {
    private static Handler glHandler;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private static EGLContext context;
    private static EGLConfig config;

    /**
     * Vertex positions and texture coordinates. The coordinates are GPUImage's upright ones
     * flipped vertically, so row 0 of every pass and of the read frame is the bitmap's top row.
     */
    public static final FloatBuffer CUBE = toBuffer(GPUImageRenderer.CUBE);
    public static final FloatBuffer TEXTURE = toBuffer(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true));

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * One-shot pass: filters the bitmap into a new one and hands it to the listener on the main
     * thread. The filter is released after the pass.
     */
    public static void applyFilter(final Bitmap bitmap, final GPUImageFilter filter, final OnPostFilteredListener listener) {
        runOnGl(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = render(bitmap, filter, null);
                filter.destroy();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.postFiltered(result);
                    }
                });
            }
        });
    }

    public static synchronized void runOnGl(Runnable task) {
        if (glHandler == null) {
            HandlerThread thread = new HandlerThread("filter-gl");
            thread.start();
            glHandler = new Handler(thread.getLooper());
        }
        glHandler.post(task);
    }

    public static synchronized void removeFromGl(Runnable task) {
        if (glHandler != null) {
            glHandler.removeCallbacks(task);
        }
    }

    /**
     * Draws src through the filter into a pbuffer of the same size and reads the frame back into
     * out (a new bitmap when out is null or of another size). Call it on the GL thread only.
     */
    public static Bitmap render(Bitmap src, GPUImageFilter filter, Bitmap out) {
        int width = src.getWidth();
        int height = src.getHeight();
        if (out == null || out.getWidth() != width || out.getHeight() != height || !out.isMutable()) {
            out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (!makeCurrent()) {
            return src;
        }
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);
        int texture = OpenGlUtils.loadTexture(src, OpenGlUtils.NO_TEXTURE, false);
        filter.ifNeedInit();
        GLES20.glUseProgram(filter.getProgram());
        filter.onOutputSizeChanged(width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        filter.onDraw(texture, CUBE, TEXTURE);
        ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        PixelReader.fill(rgba, src);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int r = rgba.get(i * 4) & 0xFF;
            int g = rgba.get(i * 4 + 1) & 0xFF;
            int b = rgba.get(i * 4 + 2) & 0xFF;
            int a = rgba.get(i * 4 + 3) & 0xFF;
            pixels[i] = a << 24 | r << 16 | g << 8 | b;
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, context);
        EGL14.eglDestroySurface(display, surface);
        return out;
    }

    private static boolean makeCurrent() {
        if (context == null) {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                return false;
            }
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return false;
            }
            config = configs[0];
            context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        }
        return context != null && context != EGL14.EGL_NO_CONTEXT;
    }
}
