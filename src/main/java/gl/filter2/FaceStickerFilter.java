/*
 * Overlays a sticker texture on each tracked face after the camera frame is drawn. When face data
 * changes, onFaceInfoChanged calls updateAngle and then buildFaceQuad for each face. updateAngle
 * stores the line's slope, its cos and sin, and a head angle in fields. buildFaceQuad reads those
 * fields, places a rotated quad around landmark points and writes 16 floats per face. The vertices
 * and face count are stored for draw, which draws the input texture full screen and then blends
 * the overlay once per face. updateAngle must run before buildFaceQuad for the same face.
 */
package gl.filter2;

import app.face.FaceInfoHolder;

import glfilter.GLFilterBase;

import android.opengl.GLES30;
import android.util.Log;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.detector.SgFaceInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import util.GeometryUtil;

public class FaceStickerFilter extends GLFilterBase implements FaceInfoHolder.FaceInfoListener {
    /**
     * Called at the end of onFaceInfoChanged, once new vertices and the face count are stored;
     * null means nobody is told.
     */
    private OnFaceChangeListener listener;

    public void setListener(OnFaceChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Number of quads draw blends, set through setFaceCount; zero skips the overlay pass entirely.
     */
    private int faceCount;

    /**
     * Only its length, 16 (four x, y, z, w vertices), is read here, to size the per-face arrays in
     * onFaceInfoChanged.
     */
    private float[] quadVertices = {
            -1.0f, -1.0f, 0.0f, 1.0f,
            1.0f, -1.0f, 0.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f
    };
    /**
     * Overlay positions, four floats per vertex and 16 per face; starts as one full-screen quad
     * and is replaced whole by setVertices.
     */
    float[] vertexCoords = {
            -1f, -1f, 0.0f, 1f,
            1f, -1f, 0.0f, 1f,
            -1f, 1f, 0.0f, 1f,
            1f, 1f, 0.0f, 1f,
    };

    /**
     * Shared by every overlay quad, two floats per vertex in triangle-strip order: the bottom
     * vertices (y = -1) sample v = 1 and the top ones v = 0.
     */
    float[] textureCoords = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
    };
    //平行线的斜率
    private float slope = 0f;
    //cos值
    private float cosValue = 1.0f;
    //sin值
    private float sinValue = 0.0f;
    //tb
    private float tilt = 1.0f;
    //旋转角度
    private float angle = 0.0f;
    //缩放比例
    private float scale = 1.0f;

    /**
     * The vertex shader passes position straight to gl_Position, so the w written per vertex takes
     * part in the perspective divide; the fragment shader only samples inputImageTexture.
     */
    public FaceStickerFilter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
    }

    /**
     * Moves a point distance × 1.15 along a clockwise angle in degrees from screen up (y grows
     * downward), the convention calculateAngle returns: 0 and 360 go up, 90 right, 180 down, 270
     * left. For angle 30 and distance 10, d = 11.5 and y_value = 60°, so the point moves 5.75
     * right and about 9.96 up. A negative distance moves the same amount the opposite way.
     */
    private float[] offsetPoint(float[] pointF, float distance, float angle) {
        float[] returnPointF = null;

        distance = distance * 1.15f;

        // Each branch measures the angle from the nearest axis; cosV is the x part and tanV the y
        // part, which equals distance × sin(y_value).
        if (angle >= 270 && angle <= 360) {

            if (angle == 360) {
                returnPointF = new float[]{pointF[0], pointF[1] - distance};
            } else {
                float y_value = (float) ((angle - 270) * (Math.PI / 180));
                float cosV = (float) (distance * Math.cos(y_value));//x轴长度
                float tanV = (float) (Math.tan(y_value) * cosV);//y轴长度

                returnPointF = new float[]{pointF[0] - cosV, pointF[1] - tanV};

            }

        } else if (angle >= 0 && angle <= 90) {

            if (angle == 0) {
                returnPointF = new float[]{pointF[0], pointF[1] - distance};
            } else {
                float y_value = (float) ((90 - angle) * (Math.PI / 180));
                float cosV = (float) (distance * Math.cos(y_value));//x轴长度
                float tanV = (float) (Math.tan(y_value) * cosV);//y轴长度

                returnPointF = new float[]{pointF[0] + cosV, pointF[1] - tanV};
            }

        } else if (angle > 90 && angle <= 180) {

            float y_value = (float) ((angle - 90) * (Math.PI / 180));
            float cosV = (float) (distance * Math.cos(y_value));//x轴长度
            float tanV = (float) (distance * Math.sin(y_value));//y轴长度

            returnPointF = new float[]{pointF[0] + cosV, pointF[1] + tanV};
        } else if (angle > 180 && angle < 270) {

            float y_value = (float) ((270 - angle) * (Math.PI / 180));
            float cosV = (float) (distance * Math.cos(y_value));//x轴长度
            float tanV = (float) (Math.tan(y_value) * cosV);//y轴长度

            returnPointF = new float[]{pointF[0] - cosV, pointF[1] + tanV};

        }

        // Null only when no branch matched, as for a negative angle, one above 360 or NaN; the
        // input array itself is then returned.
        if (returnPointF != null) {
            return returnPointF;
        }

        return pointF;
    }

    /**
     * Writes face index's 16 floats into both arrays, using angle, sinValue and cosValue from
     * updateAngle; the scale parameter, not the field, is the size multiplier.
     */
    public void buildFaceQuad(
            float[] midpoint,
            float[] baiHui,
            float[] tiXiao,
            float[] leftEye,
            float[] rightEye,
            float[] mouseLeft,
            float[] mouseRight,
            SgFaceInfo face_info,
            float scale, int index, int totalFaceCount,
            float vertexCoordsArray[], float textureCoordsArray[]) {
        float faceScaleFactor = 1.5f;//人脸长宽因子
        float tbFactor = 0.3f;//翻转因子

        float allRatio = scale * faceScaleFactor;

        // 人脸宽度及原始高度
        float distanceWidth = GeometryUtil.distance(leftEye, rightEye);
        float distanceOriHeight = GeometryUtil.distance(baiHui, tiXiao);

        float faceWidthOffset = 1.77f;
        // With scale 1, an eye distance of 100 and a baiHui to tiXiao span of 200: quadWidth = 1.5
        // × 100 × 1.77 = 265.5 and quadHeight = 1.5 × 200 = 300.
        float quadWidth = allRatio * distanceWidth * faceWidthOffset;
        float quadHeight = allRatio * distanceOriHeight;

        // The two side centres sit quadWidth × 1.15 from the midpoint, on opposite sides along
        // angle.
        float[] points_1 = offsetPoint(midpoint, quadWidth, angle);//x轴方向
        float[] points_2 = offsetPoint(midpoint, -quadWidth, angle);//x轴反方向

        //根据斜率即cos和sin值算出其他点
        float point1_0_y = points_1[1] - quadHeight * sinValue;
        // Each corner is a side centre moved by quadHeight along the unit vector (cosValue,
        // sinValue); the _0 corners take the minus offset and the _1 corners the plus offset.
        float point1_0_x = points_1[0] - quadHeight * cosValue;
        float point1_1_y = points_1[1] + quadHeight * sinValue;
        float point1_1_x = points_1[0] + quadHeight * cosValue;
        float point2_0_y = points_2[1] - quadHeight * sinValue;
        float point2_0_x = points_2[0] - quadHeight * cosValue;
        float point2_1_y = points_2[1] + quadHeight * sinValue;
        float point2_1_x = points_2[0] + quadHeight * cosValue;

        float[] point1_0 = {point1_0_x, point1_0_y};
        float[] point1_1 = {point1_1_x, point1_1_y};
        float[] point2_0 = {point2_0_x, point2_0_y};
        float[] point2_1 = {point2_1_x, point2_1_y};


        // cosValue is never negative, so for angles strictly between 90 and 180 the signs swap:
        // the _0 corners take the plus offset and the _1 corners the minus one.
        if (90f < angle && angle < 180) {
            point1_0_y = points_1[1] + quadHeight * sinValue;
            point1_0_x = points_1[0] + quadHeight * cosValue;
            point1_1_y = points_1[1] - quadHeight * sinValue;
            point1_1_x = points_1[0] - quadHeight * cosValue;
            point2_0_y = points_2[1] + quadHeight * sinValue;
            point2_0_x = points_2[0] + quadHeight * cosValue;
            point2_1_y = points_2[1] - quadHeight * sinValue;
            point2_1_x = points_2[0] - quadHeight * cosValue;

            point1_0 = new float[]{point1_0_x, point1_0_y};
            point1_1 = new float[]{point1_1_x, point1_1_y};
            point2_0 = new float[]{point2_0_x, point2_0_y};
            point2_1 = new float[]{point2_1_x, point2_1_y};
        }

        // Same swap for angles strictly between 180 and 270; exactly 90, 180 and 270 keep the
        // default signs.
        if (180f < angle && angle < 270) {
            point1_0_y = points_1[1] + quadHeight * sinValue;
            point1_0_x = points_1[0] + quadHeight * cosValue;
            point1_1_y = points_1[1] - quadHeight * sinValue;
            point1_1_x = points_1[0] - quadHeight * cosValue;
            point2_0_y = points_2[1] + quadHeight * sinValue;
            point2_0_x = points_2[0] + quadHeight * cosValue;
            point2_1_y = points_2[1] - quadHeight * sinValue;
            point2_1_x = points_2[0] - quadHeight * cosValue;

            point1_0 = new float[]{point1_0_x, point1_0_y};
            point1_1 = new float[]{point1_1_x, point1_1_y};
            point2_0 = new float[]{point2_0_x, point2_0_y};
            point2_1 = new float[]{point2_1_x, point2_1_y};
        }

        // The corner order point2_0, point2_1, point1_0, point1_1 is the GL_TRIANGLE_STRIP order
        // that draw uses; this local hides the field of the same name.
        float[] quadVertices = new float[]{
                point2_0[0], point2_0[1], 0.0f, 1f,
                point2_1[0], point2_1[1], 0.0f, 1f,
                point1_0[0], point1_0[1], 0.0f, 1f,
                point1_1[0], point1_1[1], 0.0f, 1f,
        };

        //计算左右笑点距离
        float xiaoLeft = GeometryUtil.distance(mouseLeft, leftEye);
        // Both distances are measured to leftEye.
        float xiaoRight = GeometryUtil.distance(mouseRight, leftEye);

        //判断左右倾斜

        int left_or_right = 0;
        float yaw = 0f;
        // With a positive yaw, the ratio is left over right and left_or_right becomes 1; otherwise
        // it is right over left and left_or_right stays 0. For xiaoLeft 80 and xiaoRight 100 with
        // a positive yaw, yaw = 1 − 0.8 = 0.2 and tb_yaw = 0.06. A zero divisor gives an infinite
        // or NaN value.
        if (face_info.yaw > 0) {
            yaw = 1 - xiaoLeft / xiaoRight;
            left_or_right = 1;
        } else {
            yaw = 1 - xiaoRight / xiaoLeft;
        }

        float tb_yaw = yaw * tbFactor;

        // Visits this face's four vertices, 4 floats apart; for index 1, l runs 16, 20, 24, 28 and
        // k runs 0, 4, 8, 12. Dividing by the preview size puts points inside the preview in 0..1.
        // Vertices 0 and 2 get w = 1 + tb_yaw when left_or_right is 1, and vertices 1 and 3 get it
        // when it is 0; all others get w = 1. A w above 1 pulls its corner toward the screen
        // centre, and one below 1 pushes it out.
        for (int l = index * 16, j = 0; l < (index + 1) * 16; l += 4) {
            // offset inside this face's quad
            int k = l - index * 16;
            if (j++ % 2 == 0) {
                vertexCoordsArray[l + 0] = quadVertices[k + 0] / GlobalData.previewSize[0];
                vertexCoordsArray[l + 1] = quadVertices[k + 1] / GlobalData.previewSize[1];
                vertexCoordsArray[l + 2] = 0f;
                vertexCoordsArray[l + 3] = left_or_right == 1 ? 1f + tb_yaw : 1f;
            } else {
                vertexCoordsArray[l + 0] = quadVertices[k + 0] / GlobalData.previewSize[0];
                vertexCoordsArray[l + 1] = quadVertices[k + 1] / GlobalData.previewSize[1];
                vertexCoordsArray[l + 2] = 0f;
                vertexCoordsArray[l + 3] = left_or_right == 0 ? 1f + tb_yaw : 1f;
            }
        }

        // normalizeCoords writes only x and y into textureCoordsArray, so the four w values are
        // copied afterwards; z there is left untouched.
        normalizeCoords(vertexCoordsArray, textureCoordsArray, index, totalFaceCount);
        // copy the w components of this face's four vertices
        int base = index * 16;
        textureCoordsArray[base + 3] = vertexCoordsArray[base + 3];
        textureCoordsArray[base + 7] = vertexCoordsArray[base + 7];
        textureCoordsArray[base + 11] = vertexCoordsArray[base + 11];
        textureCoordsArray[base + 15] = vertexCoordsArray[base + 15];
    }

    /**
     * Stores the direction of the line through point2 and point3 as a unit vector (cosValue,
     * sinValue) with cosValue ≥ 0; a slope of 1 gives about 0.707 for both. Equal x values give an
     * infinite slope, cosValue 0 and sinValue NaN. angle is the clockwise-from-up direction from
     * point4 to point1.
     */
    public void updateAngle(float[] point1, float[] point2, float[] point3, float[] point4) {
        slope = (point2[1] - point3[1]) / (point2[0] - point3[0]);
        cosValue = (float) (1.0 / Math.sqrt(slope * slope + 1));
        sinValue = slope * cosValue;
        angle = (float) calculateAngle(point4, point1);
    }

    /**
     * Maps one face's slice into textureCoordsArray; the slice is coords.length / quaNum floats
     * and starts at quaIndex times that. x becomes 2x − 1 and y becomes 1 − 2y, so 0.25 gives −0.5
     * for x and 0.5 for y. Both branches of each case give the same result, and the passed
     * textureCoordsArray is returned.
     */
    public float[] normalizeCoords(float[] coords, float textureCoordsArray[], int quaIndex, int quaNum) {
        float p0f = 0.5f;
        float vertexPointDis = p0f;

        for (int i = coords.length / quaNum * quaIndex; i < coords.length / quaNum * (quaIndex + 1); i++) {
            if (i % 2 == 0) {
                if (coords[i] >= p0f) {
                    textureCoordsArray[i] = (coords[i] - vertexPointDis) / vertexPointDis;
                } else {
                    textureCoordsArray[i] = -(vertexPointDis - coords[i]) / vertexPointDis;
                }
            } else {
                if (coords[i] >= p0f) {
                    textureCoordsArray[i] = -(coords[i] - vertexPointDis) / vertexPointDis;
                } else {
                    textureCoordsArray[i] = (vertexPointDis - coords[i]) / vertexPointDis;
                }
                // After a y, skips z and w so that the loop's i++ lands on the next x (indices 0,
                // 1, then 4, 5, and so on); this relies on 4 floats per vertex and an even start
                // index.
                i += 2;
            }

        }
        return textureCoordsArray;
    }

    @Override
    public void onFaceInfoChanged(FaceInfoHolder e) {
        // With no faces only the flag changes; faceCount and the stored vertices keep their last
        // values.
        if (!e.hasFaces()) {
            noFaceDetected = true;
            return;
        }

        int totalFaceCount = e.getFaces().length;

        // 16 floats per face, sized from the quadVertices field.
        float newCoords[] = new float[quadVertices.length * totalFaceCount];
        float[] textureCoords = new float[quadVertices.length * totalFaceCount];

        int faceIndex = 0;
        for (SgFaceInfo face : e.getFaces()) {
            FacePoints ptCrop_track_points = face.points;

            updateAngle(ptCrop_track_points.getPointInView(43), ptCrop_track_points.getPointInView(31), ptCrop_track_points.getPointInView(1),
                    ptCrop_track_points.getPointInView(16));

            float[] mid = GeometryUtil.midpoint(ptCrop_track_points.getPointInView(45), ptCrop_track_points.getPointInView(46));

            // The local textureCoords is passed as vertexCoordsArray and newCoords as
            // textureCoordsArray, so newCoords ends up holding the −1..1 positions and w values,
            // and it is the array setVertices stores.
            buildFaceQuad(mid, ptCrop_track_points.getPointInView(1), ptCrop_track_points.getPointInView(31), ptCrop_track_points.getPointInView(43),
                    ptCrop_track_points.getPointInView(49), ptCrop_track_points.getPointInView(105), ptCrop_track_points.getPointInView(104),
                    face, scale, faceIndex, totalFaceCount, textureCoords, newCoords);

            faceIndex++;
        }

        // Count and vertices are stored before the listener runs, so it is called after the new
        // state is in place.
        setFaceCount(totalFaceCount);
        setVertices(newCoords);
        if (listener != null) {
            listener.onFaceChanged();
        }
        noFaceDetected = false;
    }

    /**
     * Returns the direction from point_one to point_two in degrees, clockwise from screen up with
     * y growing downward, in 0..360: up gives 0, right 90, down 180, left 270. The negated atan2
     * result, in −180..180, is remapped per quadrant; an angle_c of 120 (up-left) becomes 360 − 30
     * = 330.
     */
    private double calculateAngle(float[] point_one, float[] point_two) {
        float delta_y = point_two[1] - point_one[1];//点2的y坐标与点1的y坐标的差值。
        float delta_x = point_two[0] - point_one[0];//点2的x坐标与点1的x坐标的差值。
        //计算弧度值。
        double radians_two_one = Math.atan2(delta_y, delta_x);
        //计算直角坐标系的角度值， double型。
        double angle_c = -Math.toDegrees(radians_two_one);

        if (angle_c >= 0 && angle_c <= 90) {
            angle_c = 90 - angle_c;
        } else if (angle_c > 90 && angle_c <= 180) {
            angle_c = 360 - (angle_c - 90);
        } else if (angle_c < 0 && angle_c >= -90) {
            angle_c = -angle_c + 90;
        } else if (angle_c < -90 && angle_c >= -180) {
            angle_c = -angle_c + 90;
        }

        return angle_c;
    }

    @Override
    protected void onInit() {

    }

    /**
     * Keeps the array itself; draw copies it into a new buffer on each call.
     */
    public void setVertices(float[] vertices) {
        vertexCoords = vertices;
    }

    @Override
    public void onRelease() {
        super.onRelease();

    }

    /**
     * Draws the input texture with the caller's 2-component buffers, then blends overlayTextureId
     * once per face if faceCount > 0. It returns early, after binding the program and running
     * pending tasks, if the filter is not initialized.
     */
    @Override
    public void draw(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        GLES30.glUseProgram(programId);
        runPendingOnDrawTasks();
        int error2 = GLES30.glGetError();
        if (error2 != GLES30.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error2));
        }
        if (!isInitialized()) {
            return;
        }

        // −1 means no input texture, so unit 0's binding and the sampler uniform are left as they
        // were.
        if (texture != -1) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
            GLES30.glUniform1i(textureUniformHandle, 0);
        }

        error2 = GLES30.glGetError();
        if (error2 != GLES30.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error2));
        }
        final int COORDS_PER_VERTEX = 2;

        vertexBuffer.position(0);
        GLES30.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES30.GL_FLOAT, false, 0, vertexBuffer);
        GLES30.glEnableVertexAttribArray(positionHandle);
        textureBuffer.position(0);
        GLES30.glVertexAttribPointer(textureCoordinateHandle, 2, GLES30.GL_FLOAT, false, 0, textureBuffer);
        GLES30.glEnableVertexAttribArray(textureCoordinateHandle);
        error2 = GLES30.glGetError();
        if (error2 != GLES30.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error2));
        }

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glDisableVertexAttribArray(positionHandle);
        GLES30.glDisableVertexAttribArray(textureCoordinateHandle);

        if (faceCount > 0) {

            GLES30.glEnable(GLES30.GL_BLEND);
            // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending; the overlay sits
            // on texture unit 3, apart from unit 0.
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + 3);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, overlayTextureId);
            GLES30.glUniform1i(textureUniformHandle, 3);

            // 4 bytes per float; both buffers are rebuilt from the fields on each draw, and put
            // leaves the position at the end, so each is repositioned before use.
            FloatBuffer vertextBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertextBuffer.put(vertexCoords);

            FloatBuffer texBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texBuffer.put(textureCoords);

            for (int index = 0; index < faceCount; index++) {
                // Each face's slice starts at vertexCoords.length / faceCount × index (16 floats
                // per face when both come from onFaceInfoChanged) and is read as 4-component
                // positions, so w reaches the shader.
                vertextBuffer.position(vertexCoords.length / faceCount * index + 0);
                GLES30.glVertexAttribPointer(positionHandle, 4, GLES30.GL_FLOAT, false, 0, vertextBuffer);
                GLES30.glEnableVertexAttribArray(positionHandle);

                // Every face reuses the same 8 texture coordinates from the start of the buffer.
                texBuffer.position(0);
                GLES30.glVertexAttribPointer(textureCoordinateHandle, 2, GLES30.GL_FLOAT, false, 0, texBuffer);
                GLES30.glEnableVertexAttribArray(textureCoordinateHandle);

                GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
            }

            GLES30.glDisableVertexAttribArray(positionHandle);
            GLES30.glDisableVertexAttribArray(textureCoordinateHandle);
            GLES30.glDisable(GLES30.GL_BLEND);
        }

        // Unbinds from whichever unit is active: unit 3 after the overlay pass, otherwise unit 0.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    /**
     * Takes effect at the next onFaceInfoChanged, which passes it to buildFaceQuad as the size
     * multiplier.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    @Override
    public void onFrameEnd() {
        super.onFrameEnd();
    }

    /**
     * Callback for listener; it takes no arguments.
     */
    public interface OnFaceChangeListener {
        void onFaceChanged();
    }

}
