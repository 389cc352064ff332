/*
 * Draws the input frame over the whole target, then blends an eye-shadow bitmap over two triangle
 * meshes read from the shared FaceMeshBuffers. onInit looks up shader locations and registers a
 * TextureBinding that ties textureId to a bitmap source. drawTexture stops after the first pass
 * while textureId still holds -1. Face updates from FaceInfoHolder refresh FaceMeshBuffers, which
 * supplies the overlay's positions and both coordinate sets. setIntensity sets mixCoef, which the
 * overlay pass sends as the mixCOEF uniform.
 */
package app.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libmakeup.data.ThemeParam;

import app.beauty.shape.IntensityAdjustable;
import app.face.FaceInfoHolder;
import defaults.EyeShadowDefaults;
import defaults.FaceMeshBuffers;
import defaults.ShapeDefaults;
import eyeshadow.EyeShadowMaterialLoader;
import provider.BitmapProvider;
import app.makeup.material.ThemeResourceManager;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class EyeShadowFilter extends BaseGLFilter implements FaceInfoHolder.FaceInfoListener, IntensityAdjustable {
    private int texCoordLocation;
    private int texCoord2Location;
    private int singleStepOffsetLocation;
    private int mixCoefLocation;
    private int isOriginLocation;
    private int imageTextureLocation;
    private int imageTexture2Location;
    /**
     * Blend weight for the overlay pass, set through setIntensity; the first pass always sends 1
     * instead.
     */
    private float mixCoef = 0.6f;
    private float originStrength = 1.0f;
    /**
     * Name of the overlay texture, or -1 while none is bound; the TextureBinding made in
     * setBitmapSource is given this same holder.
     */
    private AtomicInteger textureId = new AtomicInteger(-1);
    private volatile boolean ready = false;
    private String sourceName;
    private Context context;

    public EyeShadowFilter(String source, Context context) {
        super("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nattribute vec2 inputTextureCoordinate2;\nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nvoid main(){\ntextureCoordinate=inputTextureCoordinate;\ntextureCoordinate2=inputTextureCoordinate2;\ngl_Position=position;\n}", source);
        this.sourceName = source;
        this.context = context;
    }

    /**
     * With no face, the meshes are left as they were and needsUpdate is set; otherwise
     * FaceMeshBuffers.update runs and needsUpdate is cleared. Those buffers are static, so the
     * update changes what every reader of FaceMeshBuffers sees.
     */
    @Override
    public void onFaceInfoChanged(FaceInfoHolder faceInfoHolder) {
        if (!faceInfoHolder.hasFaces()) {
            this.needsUpdate = true;
            return;
        }
        FaceMeshBuffers.update();
        this.needsUpdate = false;
    }

    /**
     * This follows the same two-pass pattern as the brow filter: a full-frame copy, then an
     * alpha-blended overlay.
     */
    @Override
    public void drawTexture(int i, FloatBuffer floatBuffer, FloatBuffer floatBuffer2) {
        GLES20.glUseProgram(this.programId);
        runPendingTasks();
        int glGetError = GLES20.glGetError();
        if (glGetError != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(glGetError));
        }

        // Nothing is drawn until the base class marks the filter initialized.
        if (!initialized) {
            return;
        }

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // mixCOEF and isOrigin are both 1 for the copy pass and are changed before the overlay is
        // drawn.
        GLES20.glUniform1f(this.mixCoefLocation, 1.0f);
        GLES20.glUniform1f(this.isOriginLocation, 1.0f);

        if (i != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i);
            GLES20.glUniform1i(imageTextureHandle, 0);
        }

        glGetError = GLES20.glGetError();
        if (glGetError != 0) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(glGetError));
        }

        floatBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, floatBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        floatBuffer2.position(0);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, floatBuffer2);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);

        glGetError = GLES20.glGetError();
        if (glGetError != 0) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(glGetError));
        }

        // These four vertices cover the whole frame and copy the input with mix 1 and isOrigin 1.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        // Until a texture is bound to textureId only the input pass is drawn.
        if (textureId.get() == -1) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            return;
        }
        // This is a premultiplied-alpha blend: the source is added in full, and the destination is
        // scaled by one minus source alpha.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniform1f(this.mixCoefLocation, this.mixCoef);
        GLES20.glUniform1f(this.isOriginLocation, 0.0f);
        // The overlay goes on unit 2, so the input stays bound on unit 0 from the first pass and
        // both samplers can be read.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId.get());
        GLES20.glUniform1i(this.imageTexture2Location, 2);
        // Positions and both coordinate sets come from FaceMeshBuffers, so they reflect the last
        // face update.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, FaceMeshBuffers.getFaceVertices());
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, FaceMeshBuffers.getFaceTexCoords());
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, FaceMeshBuffers.getFaceTexCoords2());
        GLES20.glEnableVertexAttribArray(this.texCoord2Location);
        // The count is halved because each vertex takes two floats, so 120 floats give 60
        // vertices. The eye mesh below reuses this same count, so both
        // meshes must hold equally many coordinates.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, FaceMeshBuffers.getVertexCount() >> 1);

        // The second mesh reuses the same blend state, uniforms and textures as the first.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, FaceMeshBuffers.getEyeVertices());
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, FaceMeshBuffers.getEyeTexCoords());
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, FaceMeshBuffers.getEyeTexCoords2());
        GLES20.glEnableVertexAttribArray(this.texCoord2Location);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, FaceMeshBuffers.getVertexCount() >> 1);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        GLES20.glDisableVertexAttribArray(this.texCoord2Location);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // The active unit is 2 at this point, so this unbinds the overlay texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Deletes the overlay texture if one was recorded and resets textureId, so repeated destroy
     * calls do nothing more.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.textureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId.get()}, 0);
            this.textureId.set(-1);
        }
    }

    /**
     * After the lookups, applyMixCoef and applyOriginStrength send the starting values, and the
     * binding registered last gives textureId its bitmap source.
     */
    @Override
    public void onInit() {
        super.onInit();
        this.mixCoefLocation = GLES20.glGetUniformLocation(getProgramId(), "mixCOEF");
        this.isOriginLocation = GLES20.glGetUniformLocation(getProgramId(), "isOrigin");
        this.singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgramId(), "singleStepOffset");
        this.texCoordLocation = GLES20.glGetAttribLocation(getProgramId(), "inputTextureCoordinate");
        this.texCoord2Location = GLES20.glGetAttribLocation(getProgramId(), "inputTextureCoordinate2");
        this.imageTextureLocation = GLES20.glGetUniformLocation(getProgramId(), "inputImageTexture");
        this.imageTexture2Location = GLES20.glGetUniformLocation(getProgramId(), "inputImageTexture2");
        applyMixCoef();
        applyOriginStrength();
        setBitmapSource(createBitmapSource());
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // singleStepOffset is one pixel in texture units; for example, width 720 and height 1280
        // give (1/720, 1/1280), about (0.00139, 0.00078).
        setUniformVec2(singleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }

    private void applyOriginStrength() {
        setUniformFloat(isOriginLocation, this.originStrength);
    }

    private void applyMixCoef() {
        setUniformFloat(mixCoefLocation, mixCoef);
    }

    /**
     * The returned source resolves the bitmap on each getBitmap call. An eye-shadow material index
     * takes priority, then the theme's eyeshadow resource for ShapeDefaults.index, else null; both
     * indices use -1 for unset.
     */
    private BitmapProvider createBitmapSource() {
        return new BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                if (EyeShadowDefaults.index != -1) {
                    return new EyeShadowMaterialLoader(context).loadBitmap(EyeShadowDefaults.index);
                }
                if (ShapeDefaults.index != -1) {
                    ThemeResourceManager themeBitmapLoader = new ThemeResourceManager(context);
                    ThemeParam themeParam = themeBitmapLoader.loadThemeParam(ShapeDefaults.index);
                    // A missing theme and a theme without eyeshadow both lead to the null return.
                    if (!(themeParam == null || themeParam.getEyeshadow() == null)) {
                        return themeBitmapLoader.loadBitmap(ShapeDefaults.index, themeParam.getEyeshadow().getRes_name());
                    }
                }
                return null;
            }
        };
    }

    /**
     * The value is only stored here; it reaches the shader at the next drawTexture.
     */
    public void setMixCoef(float f) {
        this.mixCoef = f;
    }

    @Override
    public void setIntensity(float f) {
        setMixCoef(f);
    }

    /**
     * Registers a TextureBinding for textureId with the given source.
     */
    public void setBitmapSource(BitmapProvider bitmapSource) {
        this.addBinding(new TextureBinding(textureId, bitmapSource, true));
    }
}
