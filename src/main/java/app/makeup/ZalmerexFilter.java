/*
 * Composites a zalmerex texture over the eye regions of the frame. Face updates refresh the shared
 * FaceMeshBuffers. onInit looks up the blend uniforms and queues a texture load whose bitmap comes
 * from a LipDefaults-selected material or from the current theme. Each onDraw runs that queued
 * work, copies the source as a base, and draws both eye meshes over it only once the texture
 * exists. The colour and weight setters store fields that onDraw uploads every frame, so changes
 * appear on the next draw.
 */
package app.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libmakeup.data.ThemeParam;

import app.beauty.shape.IntensityAdjustable;
import app.zalmerex.ZalmerexMaterialSource;
import app.face.FaceInfoHolder;
import defaults.LipDefaults;
import defaults.ShapeDefaults;
import defaults.FaceMeshBuffers;
import provider.BitmapProvider;
import app.makeup.material.ThemeResourceManager;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the source image as a base, then blends the zalmerex texture over both eye meshes, with
 * themeColor and mixCoef as uniforms.
 */
public class ZalmerexFilter extends BaseGLFilter implements FaceInfoHolder.FaceInfoListener, IntensityAdjustable {
    private String filterName;
    private Context appContext;

    @Override
    public void onFaceInfoChanged(FaceInfoHolder faceInfoHolder) {
        if (!faceInfoHolder.hasFaces()) {
            noFace = true;
            return;
        }
        FaceMeshBuffers.update();
        noFace = false;
    }

    private int mixCoefLocation;
    private int isOriginLocation;

    private int colorRgbTextureLocation;

    /**
     * Tint and weight used until setThemeColor or setMixCoef run: opaque (0.9, 0.1, 0.2, 1) and
     * 0.6.
     */
    private float[] themeColor = new float[]{0.9f, 0.1f, 0.2f, 1.0f};
    private float mixCoef = 0.6f;
    private float isOriginValue = 1f;

    /**
     * Texture name of the loaded zalmerex, or -1 while none exists; onDraw and onDestroy test for
     * -1.
     */
    private AtomicInteger zalmerexTexture = new AtomicInteger(-1);

    private volatile boolean textureReady = false;

    public ZalmerexFilter(String filterName, Context context) {
        super("attribute vec4 position;attribute vec4 inputTextureCoordinate;\n varying vec2 textureCoordinate;\n void main()\n{    gl_Position = vec4(position.xyz, 1.0);    textureCoordinate = inputTextureCoordinate.xy;\n}",
                filterName);
        this.filterName = filterName;
        this.appContext = context;
    }

    @Override
    public void onDraw(int previousTexture, FloatBuffer shapeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();

        int err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(err));
        }
        if (!isInitialized) {
            return;
        }
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        // Base-pass uniforms: weight 1, isOrigin 1 and an opaque black tint, set every frame so
        // overlay values do not carry over.
        GLES20.glUniform1f(mixCoefLocation, 1);
        GLES20.glUniform1f(isOriginLocation, 1.0f);
        GLES20.glUniform4fv(colorRgbTextureLocation, 1, new float[]{0f, 0f, 0f, 1.0f}, 0);


        if (previousTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previousTexture);
            GLES20.glUniform1i(glUniformTexture, 0);
        }
        err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(err));
        }
        //先画好原图作为基底
        shapeBuffer.position(0);
        GLES20.glVertexAttribPointer(glAttribPosition, 2, GL10.GL_FLOAT, false, 0, shapeBuffer);
        GLES20.glEnableVertexAttribArray(glAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GL10.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate);

        err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(err));
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes are disabled before the texture check, so the early return leaves no arrays
        // enabled.
        GLES20.glDisableVertexAttribArray(glAttribPosition);
        GLES20.glDisableVertexAttribArray(glAttribTextureCoordinate);

        // Without the texture only the base copy is drawn; depth testing is restored, and blending
        // was never enabled.
        if (zalmerexTexture.get() == -1) {
            GLES20.glEnable(GL10.GL_DEPTH_TEST);
            return;
        }

        GLES20.glEnable(GL10.GL_BLEND);
        // The zalmerex is composited with premultiplied-alpha blending: result = src + dst * (1 -
        // srcAlpha).
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The user weight, isOrigin 0 and the theme tint apply to both eye draws.
        GLES20.glUniform1f(mixCoefLocation, mixCoef);
        GLES20.glUniform1f(isOriginLocation, 0.0f);
        GLES20.glUniform4fv(colorRgbTextureLocation, 1, themeColor, 0);

        // Both passes use the one sampler glUniformTexture. It points at unit 0 (the source) for
        // the base and at unit 2 (the zalmerex) for the overlay.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, zalmerexTexture.get());
        GLES20.glUniform1i(glUniformTexture, 2);

        GLES20.glVertexAttribPointer(glAttribPosition, 2, GL10.GL_FLOAT, false, 0, FaceMeshBuffers.getEye1Positions());
        GLES20.glEnableVertexAttribArray(glAttribPosition);
        GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GL10.GL_FLOAT, false, 0, FaceMeshBuffers.getEye1TextureCoords());
        GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate);
        // getEyeCoordCount() is halved for the vertex count at two floats per vertex; for example,
        // 36 coordinates give 18 vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, FaceMeshBuffers.getEyeCoordCount() >> 1);

        GLES20.glVertexAttribPointer(glAttribPosition, 2, GL10.GL_FLOAT, false, 0, FaceMeshBuffers.getEye2Positions());
        GLES20.glEnableVertexAttribArray(glAttribPosition);
        GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GL10.GL_FLOAT, false, 0, FaceMeshBuffers.getEye2TextureCoords());
        GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, FaceMeshBuffers.getEyeCoordCount() >> 1);

        GLES20.glDisableVertexAttribArray(glAttribPosition);
        GLES20.glDisableVertexAttribArray(glAttribTextureCoordinate);
        GLES20.glDisable(GL10.GL_BLEND);
        GLES20.glEnable(GL10.GL_DEPTH_TEST);
        // Unbinds unit 2, which is the active unit at this point.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onDestroy() {
        // Frees the texture and resets it to -1, so a repeated call deletes nothing.
        super.onDestroy();
        if (zalmerexTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{zalmerexTexture.get()}, 0);
            zalmerexTexture.set(-1);
        }
    }

    @Override
    public void onInit() {
        // After super.onInit the uniform locations are fetched, initial values are applied (the
        // theme colour through a queued runnable), and the texture load is queued to run on a
        // later onDraw.
        super.onInit();
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        colorRgbTextureLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        applyThemeColor();
        applyMixCoef();
        applyIsOrigin();

        setZalmerexProvider(createZalmerexProvider());
    }

    /**
     * LipDefaults.index and ShapeDefaults.index are read when the queued binding runs, so a
     * changed index only shows after setZalmerexProvider queues a new binding.
     */
    private BitmapProvider createZalmerexProvider() {
        return new BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                // A material chosen through LipDefaults.index wins over a theme. With neither
                // index set, or a theme without an zalmerex, null is returned.
                Bitmap bitmap = null;
                if (LipDefaults.index != -1) {
                    ZalmerexMaterialSource zalmerexMaterialSource = new ZalmerexMaterialSource(appContext);
                    bitmap = zalmerexMaterialSource.getBitmap(LipDefaults.index);
                } else if (ShapeDefaults.index != -1) {
                    ThemeResourceManager bitmapLoader = new ThemeResourceManager(appContext);
                    ThemeParam themeParam = bitmapLoader.loadThemeParam(ShapeDefaults.index);
                    if (themeParam != null && themeParam.getZalmerex() != null) {
                        bitmap = bitmapLoader.loadBitmap(ShapeDefaults.index, themeParam.getZalmerex().getRes_name());
                    }
                }

                return bitmap;
            }
        };
    }

    /**
     * The runnable reads the themeColor field when it executes; onDraw uploads the tint every
     * frame in any case.
     */
    private void applyThemeColor() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(colorRgbTextureLocation, 1, themeColor, 0);
            }
        });
    }

    /**
     * onDraw sets isOrigin explicitly for each pass, so this value matters only before the first
     * draw.
     */
    private void applyIsOrigin() {
        setFloat(isOriginLocation, isOriginValue);
    }

    private void applyMixCoef() {
        setFloat(mixCoefLocation, mixCoef);
    }

    public void setZalmerexProvider(BitmapProvider zalmerexProvider) {
        runOnDraw(new BaseGLFilter.TextureBinding(zalmerexTexture, zalmerexProvider, true));
    }

    public void setThemeColor(int themeColor) {
        // An ARGB (or hex RGB) colour; it shows on the next frame.
        this.themeColor = rgba(themeColor);
    }

    /**
     * Stored without clamping and uploaded by the next onDraw.
     */
    public void setMixCoef(float mixCoef){
        this.mixCoef =mixCoef;
    }

    @Override
    public void setIntensity(float intensity) {
        // The intensity becomes mixCoef unchanged; for example, 0.8 sets a blend weight of 0.8.
        setMixCoef(intensity);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }
}
