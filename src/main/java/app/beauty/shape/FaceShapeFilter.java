/*
 * Reshapes a face in one GPU draw pass: a pass-through vertex shader and a caller-supplied
 * fragment shader receive chosen landmark positions and four strength uniforms. Each face-info
 * callback takes the landmarks listed in pointIndices from the detected faces and uploads them as
 * vec2 uniforms named location0, location1 and so on. Strength setters turn 0–100 slider progress
 * into floats kept in fields and send them at once if onInit has already resolved the uniform
 * locations. onInit re-sends the stored values, so setters work before or after initialisation.
 */
package app.beauty.shape;

import android.opengl.GLES30;

import app.face.FaceInfoHolder;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.detector.SgFaceInfo;
import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import util.GeometryUtil;

public class FaceShapeFilter extends GPUDrawFilter implements FaceInfoHolder.FaceInfoListener {
    /**
     * Passes positions through unchanged and hands the xy texture coordinate to the fragment
     * shader, which does all the reshaping.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";

    /**
     * Uniform locations for location0 upward, one per landmark slot; sized by the constructor's
     * pointCount and filled in onInit.
     */
    private int[] landmarkLocations;
    private boolean noFace;
    private float faceRatio;
    private int faceRatioLocation = -1;
    private float eyeRatio;
    private int eyeRatioLocation = -1;
    private float shortFaceRatio;
    private int shortFaceRatioLocation = -1;
    private float slimNoseRatio;
    private int slimNoseRatioLocation = -1;
    private boolean updated = false;

    public void applyLandmark(int index, float[] coord) {
        // The loop in onFaceInfoChanged keeps index below pointIndices.length, so this check keeps
        // it within landmarkLocations, whose length is the pointCount given to the constructor.
        if (landmarkLocations != null && landmarkLocations.length >= pointIndices.length) {
            // texture coordinates have an inverted y axis
            setFloatVec2(landmarkLocations[index], new float[]{coord[0], 1f - coord[1]});
        }
    }

    public FaceShapeFilter(String frag, int pointCount) {
        super(VERTEX_SHADER, frag);
        landmarkLocations = new int[pointCount];
    }

    public void setFaceRatio(int prog) {
        faceRatio = GeometryUtil.clamp(prog / 100f, 0, 1.0f);
        // The location stays -1 until onInit runs or if the shader lacks this uniform; the stored
        // value is pushed later by onInit.
        if (faceRatioLocation > -1) {
            setFloat(faceRatioLocation, faceRatio);
        }
    }

    /**
     * Sends the value without storing it, so the next onInit restores the last value given to
     * setFaceRatio instead.
     */
    public void applyFaceRatio(float ratio) {
        if (faceRatioLocation > -1) {
            setFloat(faceRatioLocation, ratio);
        }
    }

    public void setEyeRatio(int prog) {
        eyeRatio = GeometryUtil.clamp(prog / 100f, 0, 1.0f);
        if (eyeRatioLocation > -1) {
            setFloat(eyeRatioLocation, eyeRatio);
        }
    }

    /**
     * Slot i of the shader's landmark uniforms receives the face point at pointIndices[i]; if it
     * is null or empty, onFaceInfoChanged uploads no landmarks.
     */
    private int[] pointIndices;
    private int faceCount = 0;

    public void setPointIndices(int[] indices) {
        pointIndices = indices;
    }

    public void applyEyeRatio(float ratio) {
        if (eyeRatioLocation > -1) {
            setFloat(eyeRatioLocation, ratio);
        }
    }

    public void applyShortFaceRatio(float ratio) {
        if (shortFaceRatioLocation > -1) {
            setFloat(shortFaceRatioLocation, ratio);
        }
    }

    public void setShortFaceRatio(int prog) {
        shortFaceRatio = GeometryUtil.clamp(prog / 100f, 0.5f, -0.5f);
        if (shortFaceRatioLocation > -1) {
            setFloat(shortFaceRatioLocation, shortFaceRatio);
        }
    }

    public void applySlimNoseRatio(float ratio) {
        if (slimNoseRatioLocation > -1) {
            setFloat(slimNoseRatioLocation, ratio);
        }
    }

    public void setSlimNoseRatio(int prog) {
        // Progress 50 becomes 0.5, which the 0.2 factor scales to 0.1; progress 100 gives the top
        // value of 0.2.
        slimNoseRatio = GeometryUtil.clamp(prog / 100f, 0, 1.0f) * 0.2f;
        if (slimNoseRatioLocation > -1) {
            setFloat(slimNoseRatioLocation, slimNoseRatio);
        }
    }

    @Override
    public void onFaceInfoChanged(FaceInfoHolder holder) {
        // With no face, only the flag changes, and the landmark uniforms keep whatever was last
        // uploaded.
        if (!holder.hasFaces()) {
            noFace = true;
            return;
        }
        noFace = false;
        faceCount = holder.getFaces().length;
        if (pointIndices != null && pointIndices.length > 0) {
            SgFaceInfo[] faces = holder.getFaces();
            // Every face writes to the same uniforms, so with several faces the shader sees the
            // points of the last face in the array.
            for (SgFaceInfo faceInfo : faces) {
                FacePoints points = faceInfo.points;
                for (int i = 0; i < pointIndices.length; i++) {
                    applyLandmark(i, points.getPoint(pointIndices[i]));
                }
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // glGetUniformLocation returns -1 for any name the linked program does not use, which the
        // apply methods treat as absent.
        for (int i = 0; i < landmarkLocations.length; i++) {
            landmarkLocations[i] = GLES30.glGetUniformLocation(getProgram(), "location" + i);
        }
        faceRatioLocation = GLES30.glGetUniformLocation(getProgram(), "face_ratio");
        eyeRatioLocation = GLES30.glGetUniformLocation(getProgram(), "eye_ratio");
        shortFaceRatioLocation = GLES30.glGetUniformLocation(getProgram(), "shortface_ratio");
        slimNoseRatioLocation = GLES30.glGetUniformLocation(getProgram(), "slimNose_ratio");
        // Now that the locations are known, the stored ratios are pushed, so values set before
        // initialisation take effect. The apply methods send the fields as they are, without
        // converting progress again.
        applyEyeRatio(eyeRatio);
        applySlimNoseRatio(slimNoseRatio);
        applyShortFaceRatio(shortFaceRatio);
        applyFaceRatio(faceRatio);
    }
}
