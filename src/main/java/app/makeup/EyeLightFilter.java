/*
 * Brightens the eye regions of the first detected face by drawing in two passes. onInit looks up
 * the shader locations and queues the loading of a mask bitmap and an eye-light bitmap into
 * textures. onDraw first runs that queued work, then paints the incoming texture as a full-screen
 * base. When a face is present it blends both eye meshes from FaceMeshBuffers over that base, with
 * the mask on unit 3 and the light image on unit 4. onFaceInfoChanged keeps the shared meshes
 * current, and onDestroy frees both textures; no drawing happens until the mask texture exists.
 */
package app.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libbeautycommon.data.FacePoints;

import app.face.FaceInfoHolder;
import app.makeup.util.AssetBitmapLoader;
import defaults.FaceMeshBuffers;
import provider.BitmapProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * 眼部亮度处理滤镜
 */

public class EyeLightFilter extends BaseGLFilter implements FaceInfoHolder.FaceInfoListener {
    /**
     * Read only inside the two bitmap providers, which run when the queued texture bindings
     * execute during a later onDraw, not in the constructor.
     */
    private Context appContext;
    /**
     * Shader locations, all looked up by name in onInit; onDraw uses them only after its
     * isInitialized check passes.
     */
    int texCoord2Location;
    int texCoord3Location;
    int imageTexture2Location;
    int imageTexture3Location;

    int eyeLightRatioLocation;
    int isOriginLocation;
    int positionLocation;
    int texCoordLocation;
    int imageTextureLocation;
    int eyeCenterLLocation;
    int eyeCornerL1Location;
    int eyeCornerL2Location;
    int eyeCenterRLocation;
    int eyeCornerR1Location;
    int eyeCornerR2Location;

    /**
     * GL texture names for the mask and the eye-light image, where -1 means not loaded or already
     * deleted; each AtomicInteger is handed to a TextureBinding as its target, and onDraw and
     * onDestroy compare it against -1.
     */
    private AtomicInteger eyeMaskTexture = new AtomicInteger(-1);
    private AtomicInteger eyeLightTexture = new AtomicInteger(-1);

    @Override
    public void onFaceInfoChanged(FaceInfoHolder faceInfoHolder) {
        try {
            if (!faceInfoHolder.hasFaces()) {
                noFace = true;
                return;
            }
            FaceMeshBuffers.update();
            noFace = false;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Strength uploaded to the eyeLightRatio uniform on every onDraw; setEyeLightRatio writes it
     * with no range check.
     */
    float eyeLightRatio;

    @Override
    public void onDraw(int previousTexture, FloatBuffer shapeBuffer, FloatBuffer textureBuffer) {
        try {
            // Queued work, including the texture loads queued in onInit, runs here on the GL
            // thread with this program current.
            GLES20.glUseProgram(programId);
            runPendingOnDrawTasks();

            // Until the mask has loaded, this filter draws nothing at all for the frame, not even
            // the base copy.
            if (eyeMaskTexture.get() == -1) {
                return;
            }
            int err = GLES20.glGetError();
            if (err != GLES20.GL_NO_ERROR) {
                Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(err));
            }
            if (!isInitialized) {
                return;
            }
            // Depth testing stays off for both passes; both normal exits below turn it back on.
            GLES20.glDisable(GL10.GL_DEPTH_TEST);
            GLES20.glUniform1f(eyeLightRatioLocation, eyeLightRatio);
            // isOrigin 1 marks the base copy of the source; it is set to 0 before the eye passes.
            GLES20.glUniform1f(isOriginLocation, 1.0f);
            // With previousTexture at -1 no source is bound here, so the base pass samples
            // whatever unit 0 already holds.
            if (previousTexture != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previousTexture);
                GLES20.glUniform1i(imageTextureLocation, 0);
            }
            err = GLES20.glGetError();
            if (err != GLES20.GL_NO_ERROR) {
                Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(err));
            }
            //先画好原图作为基底
            shapeBuffer.position(0);
            // Both caller buffers are rewound to 0 so GL reads from their first vertex; each holds
            // two floats per vertex, four vertices for the strip drawn below.
            GLES20.glVertexAttribPointer(positionLocation, 2, GL10.GL_FLOAT, false, 0, shapeBuffer);
            GLES20.glEnableVertexAttribArray(positionLocation);
            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GL10.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(texCoordLocation);


            err = GLES20.glGetError();
            if (err != GLES20.GL_NO_ERROR) {
                Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(err));
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // ONE / ONE_MINUS_SRC_ALPHA adds the eye output to the base scaled by one minus its
            // alpha. For example, a src of 0.2 with alpha 0.5 over a dst of 0.6 gives 0.2 + 0.6 *
            // 0.5 = 0.5.
            GLES20.glEnable(GL10.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glUniform1f(isOriginLocation, 0.0f);


            // Only the first face's landmarks feed the eye uniforms; without a face only the base
            // pass is drawn.
            if (!FaceInfoHolder.getInstance().hasFaces()) {
                // The no-face exit undoes the attribute arrays, blending and depth state changed
                // above before returning.
                GLES20.glDisableVertexAttribArray(positionLocation);
                GLES20.glDisableVertexAttribArray(texCoordLocation);
                GLES20.glDisable(GL10.GL_BLEND);
                GLES20.glEnable(GL10.GL_DEPTH_TEST);
                return;
            }
            // Landmarks 74, 52 and 55 feed the left-eye uniforms and 77, 61 and 58 the right-eye
            // ones; only the first two components of each point are used.
            FacePoints facePoints = FaceInfoHolder.getInstance().getFaces()[0].points;
            //传入眼部坐标
            float[] _eyeCenterL = {facePoints.getPoint(74)[0], facePoints.getPoint(74)[1]};
            float[] _eyeCorner_l1 = {facePoints.getPoint(52)[0], facePoints.getPoint(52)[1]};
            float[] _eyeCorner_l2 = {facePoints.getPoint(55)[0], facePoints.getPoint(55)[1]};
            float[] _eyeCenterR = {facePoints.getPoint(77)[0], facePoints.getPoint(77)[1]};
            float[] _eyeCorner_r1 = {facePoints.getPoint(61)[0], facePoints.getPoint(61)[1]};
            float[] _eyeCorner_r2 = {facePoints.getPoint(58)[0], facePoints.getPoint(58)[1]};


            // Each uniform gets its own direct, native-order buffer of 2 floats (8 bytes),
            // allocated again on every frame. The position is reset after put so glUniform2fv
            // reads both values from index 0.
            FloatBuffer eyeCenterLFa = ByteBuffer.allocateDirect(2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            eyeCenterLFa.put(_eyeCenterL).position(0);

            FloatBuffer eyeCornerL1Fa = ByteBuffer.allocateDirect(2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            eyeCornerL1Fa.put(_eyeCorner_l1).position(0);

            FloatBuffer eyeCornerL2Fa = ByteBuffer.allocateDirect(2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            eyeCornerL2Fa.put(_eyeCorner_l2).position(0);

            FloatBuffer eyeCenterRFa = ByteBuffer.allocateDirect(2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            eyeCenterRFa.put(_eyeCenterR).position(0);

            FloatBuffer eyeCornerR1Fa = ByteBuffer.allocateDirect(2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            eyeCornerR1Fa.put(_eyeCorner_r1).position(0);

            FloatBuffer eyeCornerR2Fa = ByteBuffer.allocateDirect(2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            eyeCornerR2Fa.put(_eyeCorner_r2).position(0);

            GLES20.glUniform2fv(eyeCenterLLocation, 1, eyeCenterLFa);
            GLES20.glUniform2fv(eyeCornerL1Location, 1, eyeCornerL1Fa);
            GLES20.glUniform2fv(eyeCornerL2Location, 1, eyeCornerL2Fa);
            GLES20.glUniform2fv(eyeCenterRLocation, 1, eyeCenterRFa);
            GLES20.glUniform2fv(eyeCornerR1Location, 1, eyeCornerR1Fa);
            GLES20.glUniform2fv(eyeCornerR2Location, 1, eyeCornerR2Fa);

            //原图
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Three samplers feed the eye passes: unit 0 holds the source, unit 3 the mask and
            // unit 4 the eye-light image.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previousTexture);
            GLES20.glUniform1i(imageTextureLocation, 0);

            //遮罩
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, eyeMaskTexture.get());
            GLES20.glUniform1i(imageTexture2Location, 3);

            //眼效果图
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, eyeLightTexture.get());
            GLES20.glUniform1i(imageTexture3Location, 4);


            // For each eye, positions come from FaceMeshBuffers, source-sampling coordinates go to
            // inputTextureCoordinate and material coordinates go to inputTextureCoordinate2.
            GLES20.glVertexAttribPointer(positionLocation, 2, GL10.GL_FLOAT, false, 0, FaceMeshBuffers.getEye1Positions());
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GL10.GL_FLOAT, false, 0, FaceMeshBuffers.getEye1ImageCoords());
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glVertexAttribPointer(texCoord2Location, 2, GL10.GL_FLOAT, false, 0, FaceMeshBuffers.getEye1TextureCoords());
            GLES20.glEnableVertexAttribArray(texCoord2Location);
            // getEyeCoordCount() is halved to get a vertex count at two floats per vertex; for
            // example, 36 coordinates give 18 vertices, or 6 triangles. Both eyes use the same
            // count.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, FaceMeshBuffers.getEyeCoordCount() >> 1);


            // The second eye reuses the uniforms and textures set above and only swaps the three
            // attribute buffers.
            GLES20.glVertexAttribPointer(positionLocation, 2, GL10.GL_FLOAT, false, 0, FaceMeshBuffers.getEye2Positions());
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GL10.GL_FLOAT, false, 0, FaceMeshBuffers.getEye2ImageCoords());
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glVertexAttribPointer(texCoord2Location, 2, GL10.GL_FLOAT, false, 0, FaceMeshBuffers.getEye2TextureCoords());
            GLES20.glEnableVertexAttribArray(texCoord2Location);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, FaceMeshBuffers.getEyeCoordCount() >> 1);


            new StringBuilder()
                    .append("mPositionLoction:").append(positionLocation)
                    .append("  mixCOEFLocations:").append(eyeLightRatioLocation)
                    .append(" _eyeCenterLIndex:").append(eyeCenterLLocation)
                    .append(" isOriginLocations:").append(isOriginLocation);


            // Restores attribute, blend and depth state. The final unbind affects the active unit,
            // which is unit 4 at this point.
            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);
            GLES20.glDisableVertexAttribArray(texCoord2Location);
            GLES20.glDisableVertexAttribArray(texCoord3Location);
            GLES20.glDisable(GL10.GL_BLEND);
            GLES20.glEnable(GL10.GL_DEPTH_TEST);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eyeMaskTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{eyeMaskTexture.get()}, 0);
            eyeMaskTexture.set(-1);
        }
        if (eyeLightTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{eyeLightTexture.get()}, 0);
            eyeLightTexture.set(-1);
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        eyeLightRatioLocation = GLES20.glGetUniformLocation(getProgram(), "eyeLightRatio");
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        positionLocation = GLES20.glGetAttribLocation(getProgram(), "position");
        texCoordLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        texCoord2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        texCoord3Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");

        imageTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        imageTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        imageTexture3Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");

        eyeCenterLLocation = GLES20.glGetUniformLocation(getProgram(), "eyeCenter_l");
        eyeCornerL1Location = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_l1");
        eyeCornerL2Location = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_l2");

        eyeCenterRLocation = GLES20.glGetUniformLocation(getProgram(), "eyeCenter_r");
        eyeCornerR1Location = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_r1");
        eyeCornerR2Location = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_r2");

        // Both loads are only queued here and run at the start of a later onDraw, mask first.
        setEyeMaskProvider(createEyeMaskProvider());

        setEyeLightProvider(createEyeLightProvider());
    }

    /**
     * Each invocation asks AssetBitmapLoader for a fixed asset path through the context's
     * resources.
     */
    private BitmapProvider createEyeMaskProvider() {
        return new BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                return AssetBitmapLoader.fromAsset(appContext.getResources(), "mask/eye_mask.png");
            }
        };
    }

    private BitmapProvider createEyeLightProvider() {
        return new BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                return AssetBitmapLoader.fromAsset(appContext.getResources(), "filter/eye/eyeLight1.png");
            }
        };
    }

    /**
     * The vertex shader passes position through with w forced to 1 and copies the xy of three
     * texture-coordinate attributes into varyings.
     */
    public EyeLightFilter(Context context, String filterName) {

        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\nattribute vec4 inputTextureCoordinate3;\nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nvarying vec2 textureCoordinate3;\n \nvoid main()\n{\n    gl_Position = vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n      textureCoordinate2=inputTextureCoordinate2.xy;\n      textureCoordinate3=inputTextureCoordinate3.xy;\n}",
                filterName);
        this.appContext = context;

    }

    /**
     * The new source takes effect when the queued binding runs on the next onDraw and writes into
     * eyeMaskTexture.
     */
    public void setEyeMaskProvider(BitmapProvider bitmapProvider) {
        runOnDraw(new BaseGLFilter.TextureBinding(eyeMaskTexture, bitmapProvider, true));
    }

    public void setEyeLightProvider(BitmapProvider bitmapProvider) {
        runOnDraw(new BaseGLFilter.TextureBinding(eyeLightTexture, bitmapProvider, true));
    }

    /**
     * Plain field write that the next onDraw uploads; the value is not clamped.
     */
    public void setEyeLightRatio(float eyeLightRatio) {
        this.eyeLightRatio = eyeLightRatio;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }


}
