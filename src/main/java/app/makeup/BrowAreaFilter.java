/*
 * Draws the input frame across the whole target, then blends a second pass over a parallelogram
 * placed from face landmarks. onFaceInfoChanged passes the first face's points to setFacePoints,
 * which fills browCenter, browOffset, browTexCoords and vertices; drawTexture reads those fields
 * every frame and skips the second pass until browCenter and browOffset exist. onInit must run
 * first, because it looks up the shader locations and fills defaultTexCoords. drawTexture draws
 * nothing while the base class reports the filter uninitialized. setCenterPos and setVecLeft set
 * uniforms on whichever program is current, so in this file they are called from drawTexture after
 * glUseProgram.
 */
package app.makeup;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import app.face.FaceInfoHolder;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;

import util.GeometryUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class BrowAreaFilter extends BaseGLFilter implements FaceInfoHolder.FaceInfoListener {
    /**
     * Location of the isOrigin uniform, which is 1 while the full-frame input is drawn and 0
     * during the landmark pass.
     */
    private int isOriginLocation;
    private float strength = 1.0f;
    /**
     * Six (x, y) pairs in 0..1 texture space with y flipped, forming two triangles; setFacePoints
     * writes them and the second pass reads them as input texture coordinates.
     */
    float[] browTexCoords = new float[12];
    /**
     * A unit square in the same six-vertex order as browTexCoords, filled once by initTexCoords
     * and fed to inputTextureCoordinate2.
     */
    float[] defaultTexCoords = new float[12];
    float[] browVector;
    /**
     * Scaled vector from browCenter toward point 37, uploaded as the vecLeft uniform; null until
     * the first face arrives.
     */
    float[] browOffset;
    /**
     * browTexCoords mapped to clip space, so each vertex is drawn at the same place it samples the
     * input.
     */
    float[] vertices = new float[12];
    private int texCoordLocation;
    private int texCoord2Location;
    private int imageTextureLocation;
    /**
     * Midpoint of points 37 and 38 in face-point space; while it is null, drawTexture stops after
     * the first pass.
     */
    float[] browCenter;
    private int centerPosLocation = -1;
    private int vecLeftLocation = -1;
    private AtomicInteger textureId = new AtomicInteger(-1);
    private volatile boolean ready = false;
    private String sourceName;
    private Context context;


    public BrowAreaFilter(String source, Context context) {
        super("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nattribute vec2 inputTextureCoordinate2;\nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nvoid main(){\ntextureCoordinate=inputTextureCoordinate;\ntextureCoordinate2=inputTextureCoordinate2;\ngl_Position=position;\n}", source);
        this.sourceName = source;
        this.context = context;
    }

    /**
     * Builds the overlay from landmarks. An axis from point 65 to point 35 gives the height, and
     * vectors from browCenter toward points 37 and 38, each scaled by a width ratio, give the two
     * sides. Every result goes into a field that drawTexture reads, so each call replaces the
     * previous geometry.
     */
    public void setFacePoints(FacePoints facePoints) {
        Log.e("norapos", "setLocationWithBrowArea");
        float []browCenter = GeometryUtil.midpoint(facePoints.getPoint(37),facePoints.getPoint(38));
        this.browCenter = browCenter;
        if(browCenter == null){
            Log.e("norapos","setLocationWithBrowArea == null");
        }
        // All four distances use GeometryUtil.distance with the preview size, so the ratios below
        // compare distances measured the same way.
        float leftWidth = GeometryUtil.distance(facePoints.getPoint(1), facePoints.getPoint(43), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        float rightWidth = GeometryUtil.distance(facePoints.getPoint(31), facePoints.getPoint(43), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        float leftEyebrowWidth = GeometryUtil.distance(browCenter, facePoints.getPoint(37), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        float rightEyebrowWidth = GeometryUtil.distance(browCenter, facePoints.getPoint(38), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        // This factor stretches the center-to-point vector to 0.97 of the point 1 to point 43
        // distance. For example, leftWidth 200 and leftEyebrowWidth 50 give 200 / 50 * 0.97 =
        // 3.88.
        float leftRelativeWidth = leftWidth / leftEyebrowWidth * 0.97f;
        float rightRelativeWidth = rightWidth / rightEyebrowWidth * 0.97f;
        float[] leftWidthVector = new float[]{(facePoints.getPoint(37)[0] - browCenter[0]) * leftRelativeWidth, (facePoints.getPoint(37)[1] - browCenter[1]) * leftRelativeWidth};
        browOffset = leftWidthVector;
        float[] rightWidthVector = new float[]{(facePoints.getPoint(38)[0] - browCenter[0]) * rightRelativeWidth, (facePoints.getPoint(38)[1] - browCenter[1]) * rightRelativeWidth};
        float[] browLengthVector = new float[]{facePoints.getPoint(35)[0] - facePoints.getPoint(65)[0], facePoints.getPoint(35)[1] - facePoints.getPoint(65)[1]};
        float[] browLengthVectorReverse = new float[]{facePoints.getPoint(65)[0] - facePoints.getPoint(35)[0], facePoints.getPoint(65)[1] - facePoints.getPoint(35)[1]};
        browVector = browLengthVector;
        // The quad runs 1.5 axis lengths past browCenter on one side and 0.5 on the other, so its
        // extent along the axis is twice the length from point 65 to point 35.
        float[] leftTop = new float[]{browCenter[0] + browLengthVector[0] * 1.5f, browCenter[1] + browLengthVector[1] * 1.5f};
        float[] rightBottom = new float[]{browCenter[0] + browLengthVectorReverse[0] * 0.5f, browCenter[1] + browLengthVectorReverse[1] * 0.5f};
        // Each axis end is shifted by the left and by the right side vector, giving a
        // parallelogram with sides along the axis and along the difference of the two side
        // vectors.
        float[] leftBottom = new float[]{leftTop[0] + leftWidthVector[0], leftTop[1] + leftWidthVector[1]};
        float[] rightTop = new float[]{leftTop[0] + rightWidthVector[0], leftTop[1] + rightWidthVector[1]};
        float[] leftBottom2 = new float[]{rightBottom[0] + leftWidthVector[0], rightBottom[1] + leftWidthVector[1]};
        float[] rightTop2 = new float[]{rightBottom[0] + rightWidthVector[0], rightBottom[1] + rightWidthVector[1]};
        // The triangles are (leftBottom, rightTop, rightTop2) and (leftBottom, rightTop2,
        // leftBottom2), and each y is stored as 1 - y, so a point at y 0.3 is stored as 0.7.
        browTexCoords[0] = leftBottom[0];
        browTexCoords[1] = 1.0f - leftBottom[1];
        browTexCoords[2] = rightTop[0];
        browTexCoords[3] = 1.0f - rightTop[1];
        browTexCoords[4] = rightTop2[0];
        browTexCoords[5] = 1.0f - rightTop2[1];
        browTexCoords[6] = leftBottom[0];
        browTexCoords[7] = 1.0f - leftBottom[1];
        browTexCoords[8] = rightTop2[0];
        browTexCoords[9] = 1.0f - rightTop2[1];
        browTexCoords[10] = leftBottom2[0];
        browTexCoords[11] = 1.0f - leftBottom2[1];
        // 12 is the float count, so all six vertices are converted.
        toClipSpace(browTexCoords, vertices, 12);
    }

    /**
     * Only y changes sign, because a direction vector flips with the axis while positions use 1 -
     * y as in setCenterPos. For example, (0.1, 0.2) is uploaded as (0.1, -0.2). A new direct
     * native-order buffer is allocated on each call.
     */
    public void setVecLeft(float[] vecLeft) {
        float[] vecLeftFlip = new float[]{vecLeft[0], -vecLeft[1]};
        FloatBuffer buffer = ByteBuffer.allocateDirect(vecLeftFlip.length* 4).
                order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(vecLeftFlip).position(0);
        GLES30.glUniform2fv(vecLeftLocation, 1, buffer);
    }

    /**
     * Any Throwable from the face data or the geometry is printed and swallowed, so it never
     * reaches the caller of the listener.
     */
    @Override
    public void onFaceInfoChanged(FaceInfoHolder faceInfoHolder) {
        try{
            // With no face, the fields from the last face stay as they are, so drawTexture keeps
            // drawing the last geometry.
            if (!faceInfoHolder.hasFaces()) {
                this.needsUpdate = true;
                return;
            }
            // Only the first detected face is used.
            FacePoints facePoints = faceInfoHolder.getFaces()[0].points;
            setFacePoints(facePoints);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * The first pass copies the caller's full-frame strip. When face geometry exists, the second
     * pass blends the landmark quad built from this object's fields.
     */
    @Override
    public void drawTexture(int i, FloatBuffer floatBuffer, FloatBuffer floatBuffer2) {
        try{
            GLES20.glUseProgram(this.programId);
            // Queued work runs after glUseProgram, so it executes with this filter's program
            // current.
            runPendingTasks();
            int error1 = GLES20.glGetError();
            if (error1 != 0) {
                Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error1));
            }
            // The program is in use but nothing is drawn until the base class marks the filter
            // initialized.
            if (!this.initialized) {
                return;
            }
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glUniform1f(this.isOriginLocation, 1.0f);
            // With i equal to -1, the first pass samples whatever texture is already bound to unit
            // 0.
            if (i != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i);
                GLES20.glUniform1i(imageTextureHandle, 0);
            }
            int error2 = GLES20.glGetError();
            if (error2 != 0) {
                Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error2));
            }

            floatBuffer.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, floatBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);

            floatBuffer2.position(0);
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, floatBuffer2);
            GLES20.glEnableVertexAttribArray(this.texCoordLocation);
            int error3 = GLES20.glGetError();
            if (error3 != 0) {
                Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error3));
            }

            // The four vertices from the caller's buffers form the full-frame strip.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(this.texCoordLocation);
            // When no face has been seen yet, depth testing is restored and unit 0 unbound before
            // returning, the same state a full pass leaves.
            if (browCenter == null || browOffset == null) {
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                return;
            }
            // The quad is composited as premultiplied alpha.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // isOrigin is now 0 where the first pass set 1, so the shader can tell the two passes
            // apart.
            GLES20.glUniform1f(this.isOriginLocation, 0.0f);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i);
            GLES20.glUniform1i(imageTextureHandle, 0);
            // The center and offset are sent again every frame from the latest face fields.
            setCenterPos(browCenter);
            setVecLeft(browOffset);

            // Each frame copies the current arrays into new direct buffers, so values written by
            // setFacePoints since the last draw are picked up.
            FloatBuffer fb1 = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).
                    asFloatBuffer(); //转换为Float型缓冲
            fb1.put(vertices).position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, fb1);
            GLES20.glEnableVertexAttribArray(positionHandle);

            FloatBuffer fb2 = ByteBuffer.allocateDirect(browTexCoords.length * 4).order(ByteOrder.nativeOrder()).
                    asFloatBuffer(); //转换为Float型缓冲
            fb2.put(browTexCoords).position(0);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, fb2);
            GLES20.glEnableVertexAttribArray(texCoordLocation);

            // This second coordinate set is constant and does not depend on the face.
            FloatBuffer fb3 = ByteBuffer.allocateDirect(defaultTexCoords.length * 4).order(ByteOrder.nativeOrder()).
                    asFloatBuffer(); //转换为Float型缓冲
            fb3.put(defaultTexCoords).position(0);
            GLES20.glVertexAttribPointer(texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, fb3);
            GLES20.glEnableVertexAttribArray(texCoord2Location);

            // Six vertices make two triangles, matching the 12 floats in each buffer.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(texCoordLocation);
            GLES20.glDisableVertexAttribArray(texCoord2Location);
            GLES20.glDisable(GLES20.GL_BLEND);
            // On a normal exit, blending is off and depth testing is on.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes the texture recorded in textureId, if there is one, and resets it to -1 so a
     * repeated call does nothing more.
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
     * Locations are looked up by name once. A name the shader lacks yields -1, and GL ignores
     * uniform calls made with -1.
     */
    @Override
    public void onInit() {
        super.onInit();
        this.isOriginLocation = GLES20.glGetUniformLocation(getProgramId(), "isOrigin");
        this.vecLeftLocation = GLES20.glGetUniformLocation(getProgramId(), "vecLeft");
        this.centerPosLocation = GLES20.glGetUniformLocation(getProgramId(), "centerPos");
        this.texCoordLocation = GLES20.glGetAttribLocation(getProgramId(), "inputTextureCoordinate");
        this.texCoord2Location = GLES20.glGetAttribLocation(getProgramId(), "inputTextureCoordinate2");
        this.imageTextureLocation = GLES20.glGetUniformLocation(getProgramId(), "inputImageTexture");
        // defaultTexCoords must be filled before the first landmark pass reads it.
        initTexCoords();
        applyStrength();
    }

    /**
     * Writes the unit square as the triangles (0,0),(1,0),(1,1) and (0,0),(1,1),(0,1). This
     * matches the corner order of setFacePoints, so leftBottom gets (0,0), rightTop (1,0),
     * rightTop2 (1,1) and leftBottom2 (0,1).
     */
    public void initTexCoords() {
        float[] leftTop = {0.0f, 0.0f};
        float[] rightTop = {1.0f, 0.0f};
        float[] rightBottom = {1.0f, 1.0f};
        float[] leftBottom = {0.0f, 1.0f};
        defaultTexCoords[0] = leftTop[0];
        this.defaultTexCoords[1] = leftTop[1];
        this.defaultTexCoords[2] = rightTop[0];
        this.defaultTexCoords[3] = rightTop[1];
        this.defaultTexCoords[4] = rightBottom[0];
        this.defaultTexCoords[5] = rightBottom[1];
        this.defaultTexCoords[6] = leftTop[0];
        this.defaultTexCoords[7] = leftTop[1];
        this.defaultTexCoords[8] = rightBottom[0];
        this.defaultTexCoords[9] = rightBottom[1];
        this.defaultTexCoords[10] = leftBottom[0];
        this.defaultTexCoords[11] = leftBottom[1];
    }

    /**
     * dims counts floats, so dims >> 1 pairs are mapped with v * 2 - 1; for example, 0.25 becomes
     * -0.5 and 1 stays 1. With an odd dims, the last float is left untouched.
     */
    public void toClipSpace(float[] coords, float[] output, int dims) {
        for (int i = 0; i < dims >> 1; i++) {
            int base = i * 2;
            output[base] = coords[base] * 2.0f - 1.0f;
            output[base + 1] = coords[base + 1] * 2.0f - 1.0f;
        }
    }

    /**
     * Flips y with 1 - y to match browTexCoords, so (0.5, 0.3) is uploaded as (0.5, 0.7).
     */
    public void setCenterPos(float[] pos) {
        float[] flippedPos = {pos[0], 1.0f - pos[1]};
        FloatBuffer buffer = ByteBuffer.allocateDirect(flippedPos.length * 4).
                order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(flippedPos).position(0);
        GLES30.glUniform2fv(centerPosLocation, 1, buffer);
    }

    private void applyStrength() {
        setUniformFloat(this.isOriginLocation, this.strength);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }
}
