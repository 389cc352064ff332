/*
 * Tints both eyes over the camera frame using eye-mesh data held in FaceMeshBuffers. Each onDraw
 * first copies the input frame full-screen. It then draws, with premultiplied-alpha blending, one
 * triangle mesh per eye that samples a fixed eye mask on unit 2 and an eye-colour image on unit 3,
 * with that eye's centre and corners set as uniforms. onFaceInfoChanged only refreshes
 * FaceMeshBuffers, so that static holder is the state shared with face tracking. Both textures are
 * loaded by runOnDraw tasks queued in onInit, and nothing is drawn until a face is present and the
 * mask texture exists.
 */
package app.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libmakeup.data.ThemeParam;

import app.beauty.shape.IntensityAdjustable;
import app.face.FaceInfoHolder;
import provider.BitmapProvider;
import defaults.FaceMeshBuffers;
import defaults.PaintDefaults;
import defaults.ShapeDefaults;
import eyecolor.EyeColorMaterialLoader;
import app.makeup.material.ThemeResourceManager;
import app.makeup.util.AssetBitmapLoader;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class EyeFilter extends BaseGLFilter implements FaceInfoHolder.FaceInfoListener, IntensityAdjustable {

    private int mixCoefLocation;
    private int imageTextureLocation;

    private float[] colorRGB = {0.9f, 0.1f, 0.2f, 1.0f};
    private int spareIndexA = 0;
    private int spareIndexB = 0;

    /**
     * Blend weight for the eye passes. It stays 0.6 until setIntensity changes it, and onDraw
     * uploads it every frame.
     */
    private float mixCoef = 0.6f;
    private float isOriginValue = 1.0f;
    private int isOriginLocation;
    private int sizeRatioLocation;
    /**
     * Has no initializer, so 0.0 reaches the sizeRatio uniform until setSizeRatio is called.
     */
    private float sizeRatio;
    private int textureSizeLocation;
    private int eyeCenterLocation;

    private int eyeCorner1Location;
    private int eyeCorner2Location;
    /**
     * Attribute slots are looked up in onInit; texCoord2Attribute carries the second coordinate
     * set of the eye meshes.
     */
    private int positionAttribute;
    private int texCoordAttribute;
    private int texCoord2Attribute;

    /**
     * GL names of the mask and eye-colour textures, -1 while not uploaded. A mask id of -1 makes
     * onDraw skip the whole frame.
     */
    private AtomicInteger maskTextureIdHolder = new AtomicInteger(-1);
    private AtomicInteger eyeColorTextureIdHolder = new AtomicInteger(-1);
    private String name;
    private Context context;


    private int imageTexture2Location;
    private int imageTexture3Location;

    public EyeFilter(String name, Context context) {
        // The vertex shader uses position unchanged and forwards two texture coordinates as
        // varyings.
        super("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nattribute vec2 inputTextureCoordinate2;\nattribute vec2 inputTextureCoordinate3;\nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nvoid main(){\ntextureCoordinate=inputTextureCoordinate;\ntextureCoordinate2=inputTextureCoordinate2;\ngl_Position=position;\n}",
                name);
        this.name = name;
        this.context = context;
    }

    @Override
    public void onFaceInfoChanged(FaceInfoHolder faceInfoHolder) {
        // Without a face, the mesh buffers keep their previous contents; onDraw's own face check
        // stops drawing.
        if (!faceInfoHolder.hasFaces()) {
            noFaceDetected = true;
            return;
        }
        // Refreshes the FaceMeshBuffers data that onDraw later reads for both eyes.
        FaceMeshBuffers.refreshBuffers();
        noFaceDetected = false;
    }

    @Override
    public void onDraw(int currentTextureId, FloatBuffer pVertex, FloatBuffer pTexture) {
        // Because this return comes before glUseProgram, queued tasks, including the texture
        // uploads from onInit, wait until a face is present. This exit also skips drawing the
        // input frame.
        if (FaceInfoHolder.getInstance().getFaces() == null || FaceInfoHolder.getInstance().getFaces().length == 0) {
            return;
        }
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();
        // Nothing is drawn until the mask is uploaded either. The eye-colour id is not checked
        // here.
        if (maskTextureIdHolder.get() == -1) {
            return;
        }

        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {

            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));

        }
        if (!isInitialized) {
            return;
        }

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // The frame pass uses mix 1 and isOrigin 1 with the caller's four-vertex strip and the
        // input texture on unit 0.
        GLES20.glUniform1f(mixCoefLocation, 1.0f);
        GLES20.glUniform1f(isOriginLocation, 1.0f);


        if (currentTextureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentTextureId);
            GLES20.glUniform1i(imageTextureLocation, 0);
        }
        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {

            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));

        }

        pVertex.position(0);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, pVertex);
        GLES20.glEnableVertexAttribArray(positionAttribute);

        pTexture.position(0);
        GLES20.glVertexAttribPointer(texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, pTexture);
        GLES20.glEnableVertexAttribArray(texCoordAttribute);

        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(texCoordAttribute);


        GLES20.glEnable(GLES20.GL_BLEND);
        // ONE with ONE_MINUS_SRC_ALPHA gives premultiplied-alpha over blending.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // These eye-pass values (the current mix, isOrigin 0 and sizeRatio) apply to both eye
        // draws below.
        GLES20.glUniform1f(mixCoefLocation, mixCoef);
        GLES20.glUniform1f(isOriginLocation, 0);
        GLES20.glUniform1f(sizeRatioLocation, sizeRatio);


        FacePoints facePoints = FaceInfoHolder.getInstance().getFaces()[0].points;


        // The first eye's centre and two corners go to uniforms before its mesh is drawn; the
        // second eye overwrites them.
        GLES20.glUniform2fv(eyeCenterLocation, 1, FaceMeshBuffers.getFirstEyeCenter());
        GLES20.glUniform2fv(eyeCorner1Location, 1, FaceMeshBuffers.getFirstEyeCorner1());
        GLES20.glUniform2fv(eyeCorner2Location, 1, FaceMeshBuffers.getFirstEyeCorner2());

        // Units 2 and 3 stay bound for both eye draws; only the uniforms and vertex buffers change
        // between them.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureIdHolder.get());
        GLES20.glUniform1i(imageTexture2Location, 2);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, eyeColorTextureIdHolder.get());
        GLES20.glUniform1i(imageTexture3Location, 3);

        // Three streams come from the first-eye buffers: positions and two coordinate sets, each
        // with 2 floats per vertex and stride 0.
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, FaceMeshBuffers.getFirstVertexBuffer());
        GLES20.glEnableVertexAttribArray(positionAttribute);
        GLES20.glVertexAttribPointer(texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, FaceMeshBuffers.getFirstTexCoordBuffer());
        GLES20.glEnableVertexAttribArray(texCoordAttribute);
        GLES20.glVertexAttribPointer(texCoord2Attribute, 2, GLES20.GL_FLOAT, false, 0, FaceMeshBuffers.getFirstTexCoord2Buffer());
        GLES20.glEnableVertexAttribArray(texCoord2Attribute);


        // getCoordCount counts floats, so shifting right by 1 gives the vertex count: 48 floats
        // would draw 24 vertices, or eight triangles. Both eyes use this same count.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, FaceMeshBuffers.getCoordCount() >> 1);


        GLES20.glUniform2fv(eyeCenterLocation, 1, FaceMeshBuffers.getSecondEyeCenter());
        GLES20.glUniform2fv(eyeCorner1Location, 1, FaceMeshBuffers.getSecondEyeCorner1());
        GLES20.glUniform2fv(eyeCorner2Location, 1, FaceMeshBuffers.getSecondEyeCorner2());

        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, FaceMeshBuffers.getSecondVertexBuffer());
        GLES20.glEnableVertexAttribArray(positionAttribute);
        GLES20.glVertexAttribPointer(texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, FaceMeshBuffers.getSecondTexCoordBuffer());
        GLES20.glEnableVertexAttribArray(texCoordAttribute);
        GLES20.glVertexAttribPointer(texCoord2Attribute, 2, GLES20.GL_FLOAT, false, 0, FaceMeshBuffers.getSecondTexCoord2Buffer());
        GLES20.glEnableVertexAttribArray(texCoord2Attribute);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, FaceMeshBuffers.getCoordCount() >> 1);

        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(texCoordAttribute);
        GLES20.glDisableVertexAttribArray(texCoord2Attribute);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Unbinds unit 3, the active unit after the eye-colour bind; unit 2 keeps the mask bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each texture is deleted only if it was uploaded, then reset to -1 so a later onDraw
        // returns before binding a deleted mask.
        if (maskTextureIdHolder.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureIdHolder.get()}, 0);
            maskTextureIdHolder.set(-1);
        }
        if (eyeColorTextureIdHolder.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{eyeColorTextureIdHolder.get()}, 0);
            eyeColorTextureIdHolder.set(-1);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // The locations depend on the program from super.onInit. A name that the program lacks
        // gives -1, and GL ignores uniform writes to -1.
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        sizeRatioLocation = GLES20.glGetUniformLocation(getProgram(), "sizeRatio");
        textureSizeLocation = GLES20.glGetUniformLocation(getProgram(), "textureSize");

        eyeCenterLocation = GLES20.glGetUniformLocation(getProgram(), "eyeCenter");
        eyeCorner1Location = GLES20.glGetUniformLocation(getProgram(), "eyeCorner1");
        eyeCorner2Location = GLES20.glGetUniformLocation(getProgram(), "eyeCorner2");
        positionAttribute = GLES20.glGetAttribLocation(getProgram(), "position");
        texCoordAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        texCoord2Attribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        imageTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        imageTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        imageTexture3Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");

        // Sets the initial mix and origin values, then queues both texture loads for the next
        // onDraw that gets past the face check.
        setMixCoefUniform();
        setIsOriginUniform();
        setMaskTexture(maskBitmapSupplier());
        setEyeColorTexture(eyeColorBitmapSupplier());
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // Uses textureSizeLocation from onInit, so onInit has to run before the first size change
        // for this to reach the uniform.
        setFloatVec2(textureSizeLocation, new float[]{width, height});
    }

    private void setIsOriginUniform() {
        setFloat(isOriginLocation, isOriginValue);
    }

    private void setMixCoefUniform() {
        setFloat(mixCoefLocation, mixCoef);
    }

    /**
     * Loads the same asset on every call, through the Context's resources.
     */
    private BitmapProvider maskBitmapSupplier() {
        return new BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                return AssetBitmapLoader.fromAsset(context.getResources(), "mask/eye_mask.png");
            }
        };
    }

    /**
     * PaintDefaults.index takes precedence. The theme's eyecolor resource is used only when
     * ShapeDefaults.index is set and the theme has that entry; otherwise the provider returns
     * null.
     */
    private BitmapProvider eyeColorBitmapSupplier() {
        return new BitmapProvider() {
            @Override
            public Bitmap getBitmap() {

                if (PaintDefaults.index != -1) {
                    EyeColorMaterialLoader eyeIShadowLoader = new EyeColorMaterialLoader(context);
                    return eyeIShadowLoader.loadBitmap(PaintDefaults.index);
                }

                if (ShapeDefaults.index != -1) {
                    ThemeResourceManager themeBitmapLoader = new ThemeResourceManager(context);
                    ThemeParam themeParam = themeBitmapLoader.loadThemeParam(ShapeDefaults.index);
                    if (themeParam != null && themeParam.getEyecolor() != null) {
                        return themeBitmapLoader.loadBitmap(ShapeDefaults.index, themeParam.getEyecolor().getRes_name());
                    }
                }
                return null;
            }
        };
    }

    public void setMaskTexture(BitmapProvider bitmapProvider) {
        runOnDraw(new TextureBinding(maskTextureIdHolder, bitmapProvider, true));
    }

    public void setEyeColorTexture(BitmapProvider bitmapProvider) {
        runOnDraw(new TextureBinding(eyeColorTextureIdHolder, bitmapProvider, true));
    }

    /**
     * Only stores the value; onDraw sends it on every eye pass.
     */
    public void setSizeRatio(float sizeRatio) {
        this.sizeRatio = sizeRatio;
    }

    public void setMixCoefValue(float mixCoef) {
        this.mixCoef = mixCoef;
    }

    /**
     * The intensity becomes the eye mix weight unchanged, with no clamping.
     */
    @Override
    public void setIntensity(float value) {
        setMixCoefValue(value);
    }
}
