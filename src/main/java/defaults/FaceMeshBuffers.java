package defaults;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.face.FaceInfoHolder;

/**
 * The eye and eye-shadow meshes of the first face, shared by the eye filters. Each mesh comes as
 * clip-space positions, coordinates into the camera frame (v up) and coordinates into the
 * material picture. They are rebuilt by update() once the detector has marked new points.
 */
public class FaceMeshBuffers {
    /** Eye contours, outer corner first, then upper lid, inner corner, lower lid; then the pupil. */
    private static final int[] EYE1 = {52, 53, 54, 55, 56, 57, 74};
    private static final int[] EYE2 = {61, 60, 59, 58, 63, 62, 77};
    /** Where the widened eye ring and the pupil lie in an eye material (first eye). */
    private static final float[] EYE_TEMPLATE = {0f, 0.5f, 0.3f, 0.2f, 0.7f, 0.2f, 1f, 0.5f, 0.7f, 0.8f, 0.3f, 0.8f, 0.5f, 0.5f};
    /** How far the eye ring is widened around the pupil, so liner and wing fit in. */
    private static final float EYE_SPREAD = 1.5f;
    /** Half the side of the iris square, as a share of the eye's width. */
    public static final float LENS_SPAN = 0.35f;
    /** Eye-shadow bands: brow points above, eye corners and upper lid below, outer end first. */
    private static final int[] SHADOW1_TOP = {33, 34, 35, 36, 37};
    private static final int[] SHADOW1_BOTTOM = {52, 53, 72, 54, 55};
    private static final int[] SHADOW2_TOP = {42, 41, 40, 39, 38};
    private static final int[] SHADOW2_BOTTOM = {61, 60, 75, 59, 58};

    private static volatile boolean updated = true;
    private static FloatBuffer eye1Positions, eye1ImageCoords, eye1TextureCoords;
    private static FloatBuffer eye2Positions, eye2ImageCoords, eye2TextureCoords;
    private static FloatBuffer lens1Positions, lens1ImageCoords, lens1TextureCoords;
    private static FloatBuffer lens2Positions, lens2ImageCoords, lens2TextureCoords;
    private static FloatBuffer eye1Center, eye1Corner1, eye1Corner2, eye2Center, eye2Corner1, eye2Corner2;
    private static FloatBuffer shadow1Positions, shadow1ImageCoords, shadow1TextureCoords;
    private static FloatBuffer shadow2Positions, shadow2ImageCoords, shadow2TextureCoords;

    /**
     * Marks that the face points changed, so the next update() rebuilds the meshes.
     */
    public static void setUpdated(boolean value) {
        updated = value;
    }

    /**
     * Rebuilds the meshes from the first face when new points were marked (or none were built);
     * with no face it keeps the last ones.
     */
    public static synchronized void update() {
        if (!updated && eye1Positions != null) {
            return;
        }
        FaceInfoHolder holder = FaceInfoHolder.getInstance();
        if (!holder.hasFaces() || holder.getFaces()[0].points == null) {
            return;
        }
        FacePoints points = holder.getFaces()[0].points;
        updated = false;
        float[][] eye1 = buildEye(points, EYE1, false);
        eye1Positions = buffer(eye1[0]);
        eye1ImageCoords = buffer(eye1[1]);
        eye1TextureCoords = buffer(eye1[2]);
        float[][] eye2 = buildEye(points, EYE2, true);
        eye2Positions = buffer(eye2[0]);
        eye2ImageCoords = buffer(eye2[1]);
        eye2TextureCoords = buffer(eye2[2]);
        float[][] lens1 = buildLens(points, EYE1);
        lens1Positions = buffer(lens1[0]);
        lens1ImageCoords = buffer(lens1[1]);
        lens1TextureCoords = buffer(lens1[2]);
        float[][] lens2 = buildLens(points, EYE2);
        lens2Positions = buffer(lens2[0]);
        lens2ImageCoords = buffer(lens2[1]);
        lens2TextureCoords = buffer(lens2[2]);
        eye1Center = buffer(imageCoord(points.getPoint(EYE1[6])));
        eye1Corner1 = buffer(imageCoord(points.getPoint(EYE1[0])));
        eye1Corner2 = buffer(imageCoord(points.getPoint(EYE1[3])));
        eye2Center = buffer(imageCoord(points.getPoint(EYE2[6])));
        eye2Corner1 = buffer(imageCoord(points.getPoint(EYE2[0])));
        eye2Corner2 = buffer(imageCoord(points.getPoint(EYE2[3])));
        float[][] shadow1 = buildBand(points, SHADOW1_TOP, SHADOW1_BOTTOM, false);
        shadow1Positions = buffer(shadow1[0]);
        shadow1ImageCoords = buffer(shadow1[1]);
        shadow1TextureCoords = buffer(shadow1[2]);
        float[][] shadow2 = buildBand(points, SHADOW2_TOP, SHADOW2_BOTTOM, true);
        shadow2Positions = buffer(shadow2[0]);
        shadow2ImageCoords = buffer(shadow2[1]);
        shadow2TextureCoords = buffer(shadow2[2]);
    }

    public static void refreshBuffers() {
        update();
    }

    /**
     * Six triangles from the pupil to the widened eye ring.
     */
    private static float[][] buildEye(FacePoints points, int[] indices, boolean mirror) {
        float[] center = points.getPoint(indices[6]);
        float[][] ring = new float[7][];
        float[][] template = new float[7][];
        for (int i = 0; i < 7; i++) {
            float[] p = points.getPoint(indices[i]);
            ring[i] = i == 6 ? p : new float[]{center[0] + (p[0] - center[0]) * EYE_SPREAD, center[1] + (p[1] - center[1]) * EYE_SPREAD};
            template[i] = new float[]{mirror ? 1f - EYE_TEMPLATE[i * 2] : EYE_TEMPLATE[i * 2], EYE_TEMPLATE[i * 2 + 1]};
        }
        float[][] mesh = new float[3][36];
        for (int t = 0; t < 6; t++) {
            int[] corners = {6, t, (t + 1) % 6};
            for (int k = 0; k < 3; k++) {
                put(mesh, t * 3 + k, ring[corners[k]], template[corners[k]]);
            }
        }
        return mesh;
    }

    /**
     * A square over the iris (LENS_SPAN of the eye's width each side, in preview pixels), four
     * triangles around the pupil; its material coordinates span the unit square.
     */
    private static float[][] buildLens(FacePoints points, int[] indices) {
        float[] c = points.getPoint(indices[6]);
        float w = GlobalData.previewSize[0] > 0 ? GlobalData.previewSize[0] : 1f;
        float h = GlobalData.previewSize[1] > 0 ? GlobalData.previewSize[1] : 1f;
        float r = util.GeometryUtil.distance(points.getPoint(indices[0]), points.getPoint(indices[3]), w, h) * LENS_SPAN;
        float[][] square = {{c[0] - r / w, c[1] - r / h}, {c[0] + r / w, c[1] - r / h}, {c[0] + r / w, c[1] + r / h}, {c[0] - r / w, c[1] + r / h}};
        float[][] template = {{0f, 0f}, {1f, 0f}, {1f, 1f}, {0f, 1f}};
        float[][] mesh = new float[3][24];
        for (int t = 0; t < 4; t++) {
            put(mesh, t * 3, c, new float[]{0.5f, 0.5f});
            put(mesh, t * 3 + 1, square[t], template[t]);
            put(mesh, t * 3 + 2, square[(t + 1) % 4], template[(t + 1) % 4]);
        }
        return mesh;
    }

    /**
     * Two triangles per step between the top and bottom rows; the material spans the unit square,
     * top row at v = 0, outer end at u = 0 (mirrored for the second eye).
     */
    private static float[][] buildBand(FacePoints points, int[] top, int[] bottom, boolean mirror) {
        int steps = top.length - 1;
        float[][] mesh = new float[3][steps * 12];
        int vertex = 0;
        for (int i = 0; i < steps; i++) {
            float u0 = (float) i / steps, u1 = (float) (i + 1) / steps;
            if (mirror) {
                u0 = 1f - u0;
                u1 = 1f - u1;
            }
            float[] t0 = points.getPoint(top[i]), t1 = points.getPoint(top[i + 1]);
            float[] b0 = points.getPoint(bottom[i]), b1 = points.getPoint(bottom[i + 1]);
            put(mesh, vertex++, t0, new float[]{u0, 0f});
            put(mesh, vertex++, b0, new float[]{u0, 1f});
            put(mesh, vertex++, t1, new float[]{u1, 0f});
            put(mesh, vertex++, t1, new float[]{u1, 0f});
            put(mesh, vertex++, b0, new float[]{u0, 1f});
            put(mesh, vertex++, b1, new float[]{u1, 1f});
        }
        return mesh;
    }

    /**
     * Vertex n of a mesh from a face point (normalised, y down) and its material coordinate.
     */
    private static void put(float[][] mesh, int n, float[] point, float[] material) {
        float[] image = imageCoord(point);
        mesh[0][n * 2] = image[0] * 2f - 1f;
        mesh[0][n * 2 + 1] = image[1] * 2f - 1f;
        mesh[1][n * 2] = image[0];
        mesh[1][n * 2 + 1] = image[1];
        mesh[2][n * 2] = material[0];
        mesh[2][n * 2 + 1] = material[1];
    }

    private static float[] imageCoord(float[] point) {
        return new float[]{point[0], 1f - point[1]};
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public static FloatBuffer getEye1Positions() {
        return eye1Positions;
    }

    public static FloatBuffer getEye1ImageCoords() {
        return eye1ImageCoords;
    }

    public static FloatBuffer getEye1TextureCoords() {
        return eye1TextureCoords;
    }

    public static FloatBuffer getEye2Positions() {
        return eye2Positions;
    }

    public static FloatBuffer getEye2ImageCoords() {
        return eye2ImageCoords;
    }

    public static FloatBuffer getEye2TextureCoords() {
        return eye2TextureCoords;
    }

    /** Floats in each eye mesh (two per vertex). */
    public static int getEyeCoordCount() {
        return 36;
    }

    public static FloatBuffer getFirstVertexBuffer() {
        return lens1Positions;
    }

    public static FloatBuffer getFirstTexCoordBuffer() {
        return lens1ImageCoords;
    }

    public static FloatBuffer getFirstTexCoord2Buffer() {
        return lens1TextureCoords;
    }

    public static FloatBuffer getSecondVertexBuffer() {
        return lens2Positions;
    }

    public static FloatBuffer getSecondTexCoordBuffer() {
        return lens2ImageCoords;
    }

    public static FloatBuffer getSecondTexCoord2Buffer() {
        return lens2TextureCoords;
    }

    /** Floats in each iris mesh (two per vertex). */
    public static int getCoordCount() {
        return 24;
    }

    /** Pupil and eye corners in frame coordinates, for glUniform2fv. */
    public static FloatBuffer getFirstEyeCenter() {
        return eye1Center;
    }

    public static FloatBuffer getFirstEyeCorner1() {
        return eye1Corner1;
    }

    public static FloatBuffer getFirstEyeCorner2() {
        return eye1Corner2;
    }

    public static FloatBuffer getSecondEyeCenter() {
        return eye2Center;
    }

    public static FloatBuffer getSecondEyeCorner1() {
        return eye2Corner1;
    }

    public static FloatBuffer getSecondEyeCorner2() {
        return eye2Corner2;
    }

    /** The eye-shadow band of the first eye. */
    public static FloatBuffer getFaceVertices() {
        return shadow1Positions;
    }

    public static FloatBuffer getFaceTexCoords() {
        return shadow1ImageCoords;
    }

    public static FloatBuffer getFaceTexCoords2() {
        return shadow1TextureCoords;
    }

    /** The eye-shadow band of the second eye. */
    public static FloatBuffer getEyeVertices() {
        return shadow2Positions;
    }

    public static FloatBuffer getEyeTexCoords() {
        return shadow2ImageCoords;
    }

    public static FloatBuffer getEyeTexCoords2() {
        return shadow2TextureCoords;
    }

    /** Floats in each eye-shadow band (two per vertex). */
    public static int getVertexCount() {
        return 48;
    }
}
