/*
 * Draws a cheek blush over the camera frame in two passes of one shader program: the input frame
 * is copied full-screen first, then a blush texture is blended onto two quads, one per cheek. Face
 * updates arrive through onFaceInfoChanged, which builds each quad from three landmarks and maps
 * both quads with a Warper sized to the preview. onDraw reads those mapped arrays on every frame.
 * The blush bitmap comes from a BitmapProvider and is uploaded by a task queued with runOnDraw, so
 * it can only exist after a later onDraw has run the pending tasks. Intensity and colour are plain
 * fields that onDraw pushes to the uniforms each frame.
 */
package app.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.util.Log;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libmakeup.data.ThemeParam;

import app.beauty.shape.IntensityAdjustable;
import app.face.FaceInfoHolder;
import app.makeup.material.BlushMaterialLoader;
import provider.BitmapProvider;
import defaults.BlurDefaults;
import defaults.ShapeDefaults;
import app.makeup.material.ThemeResourceManager;
import util.GeometryUtil;
import warp.Warper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class BlushFilter extends BaseGLFilter implements IntensityAdjustable, FaceInfoHolder.FaceInfoListener {
    /**
     * Unit-square corners in texture space. maskTexCoords lists them as the triangles
     * (0,0)-(1,0)-(1,1) and (0,0)-(1,1)-(0,1), the same vertex order updateVertices uses for the
     * quad corners.
     */
    float[] texCoordOrigin;
    float[] texCoordRight;
    float[] texCoordTopRight;
    float[] texCoordTop;
    /**
     * The same corners again. The constructor combines them in left-right swapped order, so the
     * second cheek gets a mirrored copy of the blush image.
     */
    float[] texCoordRightAlt;
    float[] texCoordOriginAlt;
    float[] texCoordTopAlt;
    float[] texCoordTopRightAlt;
    float[] maskTexCoords;
    float[] blushTexCoords;
    private int mixturePercentLocation;
    private int isOriginLocation;
    private int colorRGBLocation;
    /**
     * RGBA values in 0..1, sent to colorRGBTexture for the blush passes only; the frame pass in
     * onDraw sends black instead.
     */
    private float[] colorRGB = {0.9f, 0.1f, 0.2f, 1.0f};
    float[] cheekPoints;
    float[] mirrorCheekPoints;

    /**
     * Corners of the first cheek quad, filled by setFacePoints. updateVertices dereferences them,
     * so setFacePoints has to assign them before any rebuild.
     */
    float[] cheekVertex1;
    float[] cheekVertex2;
    float[] cheekVertex3;
    float[] cheekVertex4;

    /**
     * Corners of the second cheek quad. Although they feed regionTexCoords, onDraw uses them as
     * draw positions for the mirrored blush.
     */
    float[] mirrorCheekVertex1;
    float[] mirrorCheekVertex2;
    float[] mirrorCheekVertex3;
    float[] mirrorCheekVertex4;

    /**
     * Blend factor for the blush passes. It stays 0.5 until setIntensity or setMixCoef changes it.
     */
    private float mixturePercent = 0.5f;
    private float originValue = 1.0f;


    /**
     * Each array holds 12 floats: six xy vertices that form two triangles. Warper.mapPoints writes
     * the transformed arrays, and those are what onDraw draws. Before the first face update they
     * are all zeros, so both blush quads collapse to a point.
     */
    float[] vertexCoords;
    float[] transformedVertexCoords;

    float[] regionTexCoords;
    float[] transformedTexCoords;
    /**
     * GL name of the blush texture, or -1 while none is uploaded. At -1, onDraw stops after the
     * frame pass and onDestroy skips deletion.
     */
    private AtomicInteger blushTextureId = new AtomicInteger(-1);
    private String name;
    private Context context;

    public BlushFilter(String name, Context context) {
        // The vertex shader passes position and the first texture coordinate straight through,
        // with w forced to 1.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                name);
        texCoordOrigin = new float[]{0.0f, 0.0f};
        texCoordRight = new float[]{1.0f, 0.0f};
        texCoordTopRight = new float[]{1.0f, 1.0f};
        texCoordTop = new float[]{0.0f, 1.0f};

        texCoordRightAlt = new float[]{1.0f, 0.0f};
        texCoordOriginAlt = new float[]{0.0f, 0.0f};
        texCoordTopAlt = new float[]{0.0f, 1.0f};
        texCoordTopRightAlt = new float[]{1.0f, 1.0f};

        maskTexCoords = new float[]{
                texCoordOrigin[0], texCoordOrigin[1],
                texCoordRight[0], texCoordRight[1],
                texCoordTopRight[0], texCoordTopRight[1],
                texCoordOrigin[0], texCoordOrigin[1],
                texCoordTopRight[0], texCoordTopRight[1],
                texCoordTop[0], texCoordTop[1],
        };

        blushTexCoords = new float[]{
                texCoordRightAlt[0], texCoordRightAlt[1],
                texCoordOriginAlt[0], texCoordOriginAlt[1],
                texCoordTopAlt[0], texCoordTopAlt[1],
                texCoordRightAlt[0], texCoordRightAlt[1],
                texCoordTopAlt[0], texCoordTopAlt[1],
                texCoordTopRightAlt[0], texCoordTopRightAlt[1],
        };

        vertexCoords = new float[12];
        transformedVertexCoords = new float[12];


        regionTexCoords = new float[12];
        transformedTexCoords = new float[12];


        this.name = name;
        this.context = context;

        // The transform is applied in place once, so blushTexCoords keeps its transformed form for
        // every draw; maskTexCoords is not transformed.
        GeometryUtil.transformCoords(blushTexCoords, blushTexCoords);
    }


    /**
     * Splits each quad into the triangles (v1,v2,v3) and (v1,v3,v4). It then maps both 12-float
     * arrays through a Warper built from the current GlobalData.previewSize, so a change of
     * preview size only takes effect at the next face update.
     */
    private void updateVertices() {
        vertexCoords = new float[]{
                cheekVertex1[0], cheekVertex1[1],
                cheekVertex2[0], cheekVertex2[1],
                cheekVertex3[0], cheekVertex3[1],

                cheekVertex1[0], cheekVertex1[1],
                cheekVertex3[0], cheekVertex3[1],
                cheekVertex4[0], cheekVertex4[1],
        };


        regionTexCoords = new float[]{
                mirrorCheekVertex1[0], mirrorCheekVertex1[1],
                mirrorCheekVertex2[0], mirrorCheekVertex2[1],
                mirrorCheekVertex3[0], mirrorCheekVertex3[1],

                mirrorCheekVertex1[0], mirrorCheekVertex1[1],
                mirrorCheekVertex3[0], mirrorCheekVertex3[1],
                mirrorCheekVertex4[0], mirrorCheekVertex4[1]
        };

        Warper warper = new Warper(GlobalData.previewSize[0], GlobalData.previewSize[1]);
        warper.mapPoints(vertexCoords, transformedVertexCoords);

        warper.mapPoints(regionTexCoords, transformedTexCoords);
    }

    /**
     * Each argument needs at least 8 floats, four xy corners in order; a shorter array throws
     * ArrayIndexOutOfBoundsException. The corners are copied out into small arrays before
     * updateVertices rebuilds the geometry.
     */
    public void setFacePoints(float[] leftPoints, float[] mirrorPoints) {
        cheekPoints = leftPoints;
        mirrorCheekPoints = mirrorPoints;

        cheekVertex1 = new float[]{leftPoints[0], leftPoints[1]};
        cheekVertex2 = new float[]{leftPoints[2], leftPoints[3]};
        cheekVertex3 = new float[]{leftPoints[4], leftPoints[5]};
        cheekVertex4 = new float[]{leftPoints[6], leftPoints[7]};

        mirrorCheekVertex1 = new float[]{mirrorPoints[0], mirrorPoints[1]};
        mirrorCheekVertex2 = new float[]{mirrorPoints[2], mirrorPoints[3]};
        mirrorCheekVertex3 = new float[]{mirrorPoints[4], mirrorPoints[5]};
        mirrorCheekVertex4 = new float[]{mirrorPoints[6], mirrorPoints[7]};

        updateVertices();
    }

    /**
     * Only stores the value. No GL call happens here; onDraw uploads it when the next blush pass
     * is set up.
     */
    public void setMixCoef(float value) {
        mixturePercent = value;
    }


    @Override
    public void onFaceInfoChanged(FaceInfoHolder faceInfoHolder) {
        // With no face, the cheek arrays keep their last values and only the flag changes.
        if (!faceInfoHolder.hasFaces()) {
            noFaceDetected = true;
            return;
        }
        // Only the first face is used. The fourth corner completes a parallelogram: point 1 +
        // point 103 - point 55. For example, with point 1 at (10,20), point 55 at (30,20) and
        // point 103 at (30,50), it is (10,50), the corner opposite point 55.
        FacePoints points = faceInfoHolder.getFaces()[0].points;
        setFacePoints(new float[]{
                        points.getPoint(1)[0], points.getPoint(1)[1],
                        points.getPoint(55)[0], points.getPoint(55)[1],
                        points.getPoint(103)[0], points.getPoint(103)[1],
                        points.getPoint(1)[0] + points.getPoint(103)[0] - points.getPoint(55)[0],
                        points.getPoint(1)[1] + points.getPoint(103)[1] - points.getPoint(55)[1]
                },
                new float[]{
                        points.getPoint(31)[0], points.getPoint(31)[1],
                        points.getPoint(58)[0], points.getPoint(58)[1],
                        points.getPoint(101)[0], points.getPoint(101)[1],
                        points.getPoint(31)[0] + points.getPoint(101)[0] - points.getPoint(58)[0],
                        points.getPoint(31)[1] + points.getPoint(101)[1] - points.getPoint(58)[1]
                });
        noFaceDetected = false;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer texBuffer) {
        // The program is bound before the queued tasks run, so the glUniform calls inside them
        // target this program.
        GLES30.glUseProgram(programId);
        runPendingOnDrawTasks();

        int error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }

        // Queued tasks have already run at this point, but an uninitialized filter draws nothing.
        if (!isInitialized) {
            return;
        }

        GLES30.glDisable(GLES30.GL_DEPTH_TEST);

        // The frame pass draws the caller's four-vertex strip with the input texture on unit 0,
        // using mix 1, isOrigin 1 and a black colour.
        GLES30.glUniform1f(mixturePercentLocation, 1.0f);
        GLES30.glUniform1f(isOriginLocation, 1.0f);
        GLES30.glUniform4fv(colorRGBLocation, 1, new float[]{0.0f, 0.0f, 0.0f, 1.0f}, 0);

        // When textureId is -1, the sampler keeps the unit it was last given.
        if (textureId != -1) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
            GLES30.glUniform1i(uniformTexture, 0);
        }

        error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
        }

        // Rewinding matters because glVertexAttribPointer reads a client buffer from its current
        // position.
        vertexBuffer.position(0);
        GLES30.glVertexAttribPointer(attribPosition, 2, GLES30.GL_FLOAT, false, 0, vertexBuffer);
        GLES30.glEnableVertexAttribArray(attribPosition);

        texBuffer.position(0);
        GLES30.glVertexAttribPointer(attribTextureCoordinate, 2, GLES30.GL_FLOAT, false, 0, texBuffer);
        GLES30.glEnableVertexAttribArray(attribTextureCoordinate);

        error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        GLES30.glDisableVertexAttribArray(attribPosition);
        GLES30.glDisableVertexAttribArray(attribTextureCoordinate);
        // Until the blush texture is uploaded only the input frame is drawn.
        if (blushTextureId.get() == -1) {
            // Depth testing is restored on this early exit too, matching the state left at the end
            // of the method.
            GLES30.glEnable(GLES30.GL_DEPTH_TEST);
            return;
        }


        // ONE with ONE_MINUS_SRC_ALPHA gives premultiplied-alpha over blending of the blush onto
        // the frame.
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);

        // Blush settings replace the frame-pass values: the current mix, isOrigin 0 and the chosen
        // colour.
        GLES30.glUniform1f(mixturePercentLocation, mixturePercent);
        GLES30.glUniform1f(isOriginLocation, 0.0f);
        GLES30.glUniform4fv(colorRGBLocation, 1, colorRGB, 0);

        // y coordinates are negated unless the second input texture coordinate is positive
        int maskLen = transformedVertexCoords.length;
        // The flip is applied to copies so the stored arrays are never changed. texBuffer.get(1)
        // is the t of the caller's first texture vertex. Both loops cover 12 floats because the
        // coordinate arrays are as long as the transformed ones.
        float[] tmpVetex = new float[maskLen];
        if (texBuffer.get(1) > 0) {
            for (int i = 0; i < maskTexCoords.length; i++) {
                tmpVetex[i] = transformedVertexCoords[i];
            }
        } else {
            for (int i = 0; i < maskTexCoords.length; i++) {
                if (i % 2 == 1) {
                    tmpVetex[i] = -transformedVertexCoords[i];
                } else {
                    tmpVetex[i] = transformedVertexCoords[i];
                }
            }
        }

        int transTexLen = transformedTexCoords.length;

        float[] tmpTexCoord = new float[transTexLen];
        if (texBuffer.get(1) > 0) {
            for (int i = 0; i < blushTexCoords.length; i++) {
                tmpTexCoord[i] = transformedTexCoords[i];
            }
        } else {
            for (int i = 0; i < blushTexCoords.length; i++) {
                if (i % 2 == 1) {
                    tmpTexCoord[i] = -transformedTexCoords[i];
                } else {
                    tmpTexCoord[i] = transformedTexCoords[i];
                }
            }
        }

        // Unit 2 holds the blush image for both cheek draws. The same sampler uniform that read
        // the frame from unit 0 is pointed at it.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, blushTextureId.get());
        GLES30.glUniform1i(uniformTexture, 2);

        // New direct, native-order buffers are built each frame, with 4 bytes per float, because
        // GLES reads client vertex data from direct buffers.
        FloatBuffer maskVb = ByteBuffer.allocateDirect(tmpVetex.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        maskVb.put(tmpVetex).position(0);

        GLES30.glVertexAttribPointer(attribPosition, 2, GLES30.GL_FLOAT, false, 0, maskVb);
        GLES30.glEnableVertexAttribArray(attribPosition);

        FloatBuffer maskTbTemp = ByteBuffer.allocateDirect(maskTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        maskTbTemp.put(maskTexCoords).position(0);
        GLES30.glVertexAttribPointer(attribTextureCoordinate, 2, GLES30.GL_FLOAT, false, 0, maskTbTemp);
        GLES30.glEnableVertexAttribArray(attribTextureCoordinate);

        // maskLen/2 = 6 vertices: the first cheek's two triangles with the unmirrored unit-square
        // coordinates.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, maskLen / 2);


        // For the second cheek, the warped mirror-cheek corners act as positions and are paired
        // with the swapped blushTexCoords, so the image appears mirrored.
        FloatBuffer maskVb2 = ByteBuffer.allocateDirect(transTexLen * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        maskVb2.put(tmpTexCoord).position(0);

        GLES30.glVertexAttribPointer(attribPosition, 2, GLES30.GL_FLOAT, false, 0, maskVb2);
        GLES30.glEnableVertexAttribArray(attribPosition);

        FloatBuffer maskTbTemp2 = ByteBuffer.allocateDirect(blushTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        maskTbTemp2.put(blushTexCoords).position(0);
        GLES30.glVertexAttribPointer(attribTextureCoordinate, 2, GLES30.GL_FLOAT, false, 0, maskTbTemp2);
        GLES30.glEnableVertexAttribArray(attribTextureCoordinate);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, transTexLen / 2);

        GLES30.glDisableVertexAttribArray(attribPosition);
        GLES30.glDisableVertexAttribArray(attribTextureCoordinate);

        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glEnable(GLES30.GL_DEPTH_TEST);


        // Unbinds unit 2, which is the active unit here; unit 0 keeps the frame texture bound.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting to -1 makes a later onDraw skip the blush passes instead of binding the
        // deleted name.
        if (blushTextureId.get() != -1) {
            GLES30.glDeleteTextures(1, new int[]{blushTextureId.get()}, 0);
            blushTextureId.set(-1);
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }

    @Override
    public void onInit() {
        super.onInit();
        // The uniform locations come from the program that super.onInit sets up, so these calls
        // have to follow it.
        mixturePercentLocation = GLES30.glGetUniformLocation(getProgram(), "mixturePercent");
        colorRGBLocation = GLES30.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginLocation = GLES30.glGetUniformLocation(getProgram(), "isOrigin");
        // The colour write is queued with runOnDraw. setBlushTexture likewise queues the bitmap
        // load and upload, which run inside a later onDraw where the GL context is current.
        setColorRGBUniform();
        setMixUniform();
        setOriginUniform();

        setBlushTexture(blushBitmapSupplier());
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
    }

    /**
     * BlurDefaults.index takes precedence over ShapeDefaults.index. The theme path is used only
     * when its ThemeParam has a blush entry, and when neither index is set the provider returns
     * null. A loader is built on each getBitmap call, using the stored Context.
     */
    private BitmapProvider blushBitmapSupplier() {
        return new BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                if (BlurDefaults.index != -1) {
                    BlushMaterialLoader blushLoader = new BlushMaterialLoader(context);
                    return blushLoader.loadBitmap(BlurDefaults.index);
                }
                if (ShapeDefaults.index != -1) {
                    ThemeResourceManager themeBitmapLoader = new ThemeResourceManager(context);
                    ThemeParam themeParam = themeBitmapLoader.loadThemeParam(ShapeDefaults.index);
                    if (themeParam != null && themeParam.getBlush() != null) {
                        return themeBitmapLoader.loadBitmap(ShapeDefaults.index, themeParam.getBlush().getRes_name());
                    }
                }

                return null;
            }
        };
    }

    private void setColorRGBUniform() {
        // The Runnable reads the colorRGB field when it runs, so a setColorRGB made before that
        // frame is the value that gets sent.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES30.glUniform4fv(colorRGBLocation, 1, colorRGB, 0);
            }
        });
    }

    private void setOriginUniform() {
        setFloat(isOriginLocation, originValue);
    }

    private void setMixUniform() {
        setFloat(mixturePercentLocation, mixturePercent);
    }

    public void setBlushTexture(BitmapProvider imageSupplier) {
        runOnDraw(new TextureBinding(blushTextureId, imageSupplier, true));
    }

    /**
     * An ARGB (or hex RGB) colour; it shows on the next frame.
     */
    public void setColorRGB(int colorRGB) {
        // The field is replaced with a new array rather than modified, and both the queued
        // Runnable and onDraw read the field, so each sees the new colour.
        this.colorRGB = rgba(colorRGB);
    }

    @Override
    public void setIntensity(float intensity) {
        // The intensity becomes the blush mix percentage as is, with no clamping.
        setMixCoef(intensity);
    }
}
