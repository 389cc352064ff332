package app.makeup;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import provider.BitmapProvider;

/**
 * Base of the makeup filters. The makeup filters came from several hands and name the same
 * members differently; the base answers to each of those names.
 */
public class BaseGLFilter extends GPUDrawFilter {
    protected int glUniformTexture, inputTextureUniform, imageTextureHandle;
    protected int glAttribPosition, positionAttrib, positionHandle;
    protected int glAttribTextureCoordinate;
    protected boolean initialized;
    /** Set by the filter while no face is known. */
    protected boolean noFaceDetected, noFace, needsUpdate;

    public BaseGLFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        glUniformTexture = inputTextureUniform = imageTextureHandle = uniformTexture;
        glAttribPosition = positionAttrib = positionHandle = attribPosition;
        glAttribTextureCoordinate = attribTextureCoordinate;
    }

    @Override
    protected void onInitialized() {
        initialized = true;
    }

    @Override
    public void onDestroy() {
        initialized = false;
        release();
        onRecycle();
    }

    public void release() {
    }

    public void onRecycle() {
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        onSizeChanged(width, height);
    }

    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        drawTexture(textureId, cubeBuffer, textureBuffer);
    }

    public void drawTexture(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    protected void runPendingTasks() {
        runPendingOnDrawTasks();
    }

    public void addBinding(TextureBinding binding) {
        runOnDraw(binding);
    }

    public int getProgramId() {
        return getProgram();
    }

    protected void setUniformFloat(int location, float value) {
        setFloat(location, value);
    }

    protected void setUniformVec2(int location, float[] value) {
        setFloatVec2(location, value);
    }

    /**
     * An ARGB colour as r, g, b, a from 0 to 1; with no alpha given (a hex "rrggbb") it is opaque.
     */
    public static float[] rgba(int color) {
        int alpha = color >>> 24;
        return new float[]{((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f,
                alpha == 0 ? 1f : alpha / 255f};
    }

    /**
     * Run on the GL thread: uploads the provider's bitmap into the texture held in texId (made
     * when it is -1), then recycles the bitmap if asked. A null bitmap changes nothing.
     */
    public static class TextureBinding implements Runnable {
        private final AtomicInteger texId;
        private final BitmapProvider provider;
        private final boolean recycle;

        public TextureBinding(AtomicInteger texId, BitmapProvider provider, boolean recycle) {
            this.texId = texId;
            this.provider = provider;
            this.recycle = recycle;
        }

        @Override
        public void run() {
            Bitmap bitmap = provider == null ? null : provider.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            texId.set(upload(texId.get(), bitmap));
            if (recycle) {
                bitmap.recycle();
            }
        }

        /**
         * Uploads the bitmap's RGBA pixels into texture id (a new texture when id is -1) and
         * returns the id.
         */
        public static int upload(int id, Bitmap bitmap) {
            if (id == -1) {
                int[] ids = new int[1];
                GLES20.glGenTextures(1, ids, 0);
                id = ids[0];
            }
            Bitmap rgba = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
            ByteBuffer pixels = ByteBuffer.allocateDirect(rgba.getByteCount()).order(ByteOrder.nativeOrder());
            rgba.copyPixelsToBuffer(pixels);
            pixels.position(0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, rgba.getWidth(), rgba.getHeight(), 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            return id;
        }
    }
}
