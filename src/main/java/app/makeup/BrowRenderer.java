/*
 * Draws the camera frame, then lays an eyebrow material bitmap over the face, bending it with two
 * 10-triangle meshes fitted to face landmarks. Face updates arrive through onFaceInfoChanged. It
 * derives helper landmarks 301 to 306 in the shared FacePoints, builds four cross-sections along
 * the brows and passes them to updateBrowPoints. That method pairs material-space points with face
 * points and calls buildTextureCoords to produce the vertex positions. onDraw draws the frame as a
 * full-screen strip and, once the material texture is bound, blends the left and right meshes over
 * it. A BrowParam must have been passed to applyBrowParam before any face update can build a mesh.
 */
package app.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.tools.CameraConfig;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libmakeup.data.BrowParam;
import com.obvivex.libmakeup.data.ThemeParam;

import defaults.FilterDefaults;
import defaults.ShapeDefaults;

import app.face.FaceInfoHolder;
import util.GeometryUtil;
import provider.BitmapProvider;
import brow.BrowMaterialLoader;
import app.beauty.shape.IntensityAdjustable;
import app.makeup.material.ThemeResourceManager;
import warp.Warper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as a face-info listener, so each landmark change rebuilds the meshes. It is also an
 * intensity target whose strength becomes the brow pass's mixCOEF.
 */
public class BrowRenderer extends BaseGLFilter implements FaceInfoHolder.FaceInfoListener, IntensityAdjustable {
    /**
     * Attribute that carries the frame-space coordinate of each brow vertex, fed from the
     * y-flipped landmark arrays during the brow pass.
     */
    private int texCoord2Attrib;
    /**
     * Set to 1 for the full-frame pass and to 0 for the brow pass; this uniform is one of the
     * values that differ between the two passes.
     */
    private int isOriginUniform;
    private int texCoordAttrib;
    private int imageTextureUniform;
    private int colorRgbTextureUniform;
    private int imageTexture2Uniform;
    /**
     * References to the four arrays last passed to updateBrowPoints, stored as given and not
     * copied.
     */
    float[] facePointsA;
    float[] facePointsB;
    float[] facePointsC;
    float[] facePointsD;
    /**
     * The left and right point fields are unpacked by updateBrowPoints and hold whatever
     * onFaceInfoChanged put in that slot, whatever their names suggest. For example,
     * leftBrowPoints is the cross-section point eye1in and leftEyeCorner is face point 305.
     */
    float[] leftBrowPoints;
    float[] leftBrowTail;
    float[] leftBrowHead;
    float[] leftBrowMid;
    float[] rightBrowPoints;
    float[] rightBrowCenter;
    float[] rightBrowMid;
    float[] rightBrowTail;
    float[] leftEyeCorner;
    float[] leftEyeInner;
    float[] leftEyeOuter;
    float[] rightEyeInner;
    float[] rightEyeOuter;
    float[] rightEyeMid;
    float[] leftBrowCenter;
    float[] leftBrowEnd;
    float[] rightBrowStart;
    float[] rightBrowEnd;
    /**
     * mixCOEF is 1 in the frame pass and alpha in the brow pass.
     */
    private int mixCoefUniform;
    private BrowParam browParam;
    private int colorUniform;
    /**
     * Brow tint as four floats, uploaded in every brow pass; the frame pass always uses opaque
     * black instead.
     */
    private float[] color = {0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Brow strength for the brow pass, overwritten by setAlpha and setIntensity.
     */
    private float alpha = 0.6f;
    private float originAlpha = 1.0f;
    /**
     * Material-space texture coordinates for the 30 vertices of each mesh: 10 triangles at 2
     * floats per vertex make 60 floats.
     */
    float[] leftMeshBuffer = new float[60];
    float[] rightMeshBuffer = new float[60];
    /**
     * The WarpedCoords arrays hold y-flipped landmark positions, used as frame coordinates. The
     * WarpedAlt arrays hold the Warper output with y negated, used as vertex positions.
     */
    float[] leftWarpedCoords = new float[60];
    float[] leftWarpedAlt = new float[60];
    float[] rightWarpedCoords = new float[60];
    float[] rightWarpedAlt = new float[60];
    /**
     * Brow texture name, -1 while no bitmap is bound; onDraw skips the brow pass at -1, and
     * release sets it back.
     */
    private AtomicInteger textureId = new AtomicInteger(-1);
    private volatile boolean ready = false;
    /**
     * Used by toRadians in place of Math.PI.
     */
    float piValue = 3.1415925f;
    private String fragmentSource;
    private Context context;
    /**
     * Corners and edge midpoints of the material's unit square, set in the constructor: (0,0),
     * (1,0), (1,1), (0,1), (0.5,0) and (0.5,1).
     */
    float[] unitOrigin;
    float[] unitRight;
    float[] unitTopRight;
    float[] unitTop;
    float[] unitMid;
    float[] unitBottom;
    /**
     * Midpoints of face points 35/65 and 40/70, refreshed by applyBrowParam and by each face
     * update.
     */
    float[] leftBrowAnchor;
    float[] rightBrowAnchor;
    /**
     * Material reference points normalised from a 200 by 150 space. C, D and E are the x-mirrored
     * copies of Target, A and B, used for the right brow.
     */
    float[] browTarget;
    float[] browRefA;
    float[] browRefB;
    float[] browRefC;
    float[] browRefD;
    float[] browRefE;
    /**
     * Material-space triangle lists for the left and right meshes, copied into the mesh buffers.
     */
    float[] meshCoords;
    float[] meshCoordsAlt;

    public BrowRenderer(String fragmentSource, Context context) {
        // The vertex shader passes position through unchanged and forwards two coordinate pairs,
        // so each vertex carries a material coordinate and a frame coordinate.
        super("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nattribute vec2 inputTextureCoordinate2;\nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nvoid main(){\ntextureCoordinate=inputTextureCoordinate;\ntextureCoordinate2=inputTextureCoordinate2;\ngl_Position=position;\n}", fragmentSource);
        this.fragmentSource = fragmentSource;
        this.context = context;
        this.unitOrigin = new float[]{0.0f, 0.0f};
        this.unitRight = new float[]{1.0f, 0.0f};
        this.unitTopRight = new float[]{1.0f, 1.0f};
        this.unitTop = new float[]{0.0f, 1.0f};
        this.unitMid = new float[]{0.5f, 0.0f};
        this.unitBottom = new float[]{0.5f, 1.0f};
        // Queues a texture binding now; onInit queues another one once the uniform locations
        // exist.
        setBitmapProvider(createBitmapProvider());
    }

    /**
     * Turns the unpacked landmark points into vertex positions for both meshes. Vertex i here
     * pairs with vertex i of meshCoords, so each triangle maps a material triangle onto a face
     * triangle. For the left brow, material (0,0), (1,0), (1,1) and (0,1) land on eye1in, eye2in,
     * eye2out and eye1out. browTarget, browRefA and browRefB land on face points 305, 301 and 302,
     * and (0.5,0) lands on the midpoint of eye1in and eye2in.
     */
    public void buildTextureCoords() {
        float[] lefttexturecoords = new float[60];
        float[] righttexturecoords = new float[60];
        // Each group of six floats is one triangle; reordering any vertex breaks its pairing with
        // the material list in updateBrowPoints.
        lefttexturecoords[0] = this.leftBrowPoints[0];
        lefttexturecoords[1] = this.leftBrowPoints[1];
        lefttexturecoords[2] = this.leftBrowMid[0];
        lefttexturecoords[3] = this.leftBrowMid[1];
        lefttexturecoords[4] = this.leftEyeCorner[0];
        lefttexturecoords[5] = this.leftEyeCorner[1];
        lefttexturecoords[6] = this.leftBrowPoints[0];
        lefttexturecoords[7] = this.leftBrowPoints[1];
        lefttexturecoords[8] = this.leftEyeCorner[0];
        lefttexturecoords[9] = this.leftEyeCorner[1];
        lefttexturecoords[10] = this.leftEyeInner[0];
        lefttexturecoords[11] = this.leftEyeInner[1];
        lefttexturecoords[12] = this.leftBrowPoints[0];
        lefttexturecoords[13] = this.leftBrowPoints[1];
        lefttexturecoords[14] = this.leftEyeInner[0];
        lefttexturecoords[15] = this.leftEyeInner[1];
        lefttexturecoords[16] = this.leftBrowCenter[0];
        lefttexturecoords[17] = this.leftBrowCenter[1];
        lefttexturecoords[18] = this.leftEyeInner[0];
        lefttexturecoords[19] = this.leftEyeInner[1];
        lefttexturecoords[20] = this.leftEyeOuter[0];
        lefttexturecoords[21] = this.leftEyeOuter[1];
        lefttexturecoords[22] = this.leftBrowCenter[0];
        lefttexturecoords[23] = this.leftBrowCenter[1];
        lefttexturecoords[24] = this.leftBrowCenter[0];
        lefttexturecoords[25] = this.leftBrowCenter[1];
        lefttexturecoords[26] = this.leftEyeOuter[0];
        lefttexturecoords[27] = this.leftEyeOuter[1];
        lefttexturecoords[28] = this.leftBrowTail[0];
        lefttexturecoords[29] = this.leftBrowTail[1];
        lefttexturecoords[30] = this.leftEyeOuter[0];
        lefttexturecoords[31] = this.leftEyeOuter[1];
        lefttexturecoords[32] = this.leftBrowHead[0];
        lefttexturecoords[33] = this.leftBrowHead[1];
        lefttexturecoords[34] = this.leftBrowTail[0];
        lefttexturecoords[35] = this.leftBrowTail[1];
        lefttexturecoords[36] = this.leftBrowEnd[0];
        lefttexturecoords[37] = this.leftBrowEnd[1];
        lefttexturecoords[38] = this.leftBrowHead[0];
        lefttexturecoords[39] = this.leftBrowHead[1];
        lefttexturecoords[40] = this.leftEyeOuter[0];
        lefttexturecoords[41] = this.leftEyeOuter[1];
        lefttexturecoords[42] = this.leftEyeInner[0];
        lefttexturecoords[43] = this.leftEyeInner[1];
        lefttexturecoords[44] = this.leftBrowEnd[0];
        lefttexturecoords[45] = this.leftBrowEnd[1];
        lefttexturecoords[46] = this.leftEyeOuter[0];
        lefttexturecoords[47] = this.leftEyeOuter[1];
        lefttexturecoords[48] = this.leftEyeCorner[0];
        lefttexturecoords[49] = this.leftEyeCorner[1];
        lefttexturecoords[50] = this.leftBrowEnd[0];
        lefttexturecoords[51] = this.leftBrowEnd[1];
        lefttexturecoords[52] = this.leftEyeInner[0];
        lefttexturecoords[53] = this.leftEyeInner[1];
        lefttexturecoords[54] = this.leftBrowMid[0];
        lefttexturecoords[55] = this.leftBrowMid[1];
        lefttexturecoords[56] = this.leftBrowEnd[0];
        lefttexturecoords[57] = this.leftBrowEnd[1];
        lefttexturecoords[58] = this.leftEyeCorner[0];
        lefttexturecoords[59] = this.leftEyeCorner[1];
        // The right mesh uses the same layout. Its first triangle pairs with the meshCoordsAlt
        // entries built from (1,0), (1,1) and browRefC, which land on eye4in, eye4out and face
        // point 306.
        righttexturecoords[0] = this.rightBrowCenter[0];
        righttexturecoords[1] = this.rightBrowCenter[1];
        righttexturecoords[2] = this.rightBrowMid[0];
        righttexturecoords[3] = this.rightBrowMid[1];
        righttexturecoords[4] = this.rightEyeInner[0];
        righttexturecoords[5] = this.rightEyeInner[1];
        righttexturecoords[6] = this.rightBrowCenter[0];
        righttexturecoords[7] = this.rightBrowCenter[1];
        righttexturecoords[8] = this.rightEyeInner[0];
        righttexturecoords[9] = this.rightEyeInner[1];
        righttexturecoords[10] = this.rightEyeMid[0];
        righttexturecoords[11] = this.rightEyeMid[1];
        righttexturecoords[12] = this.rightBrowCenter[0];
        righttexturecoords[13] = this.rightBrowCenter[1];
        righttexturecoords[14] = this.rightEyeMid[0];
        righttexturecoords[15] = this.rightEyeMid[1];
        righttexturecoords[16] = this.rightBrowStart[0];
        righttexturecoords[17] = this.rightBrowStart[1];
        righttexturecoords[18] = this.rightEyeMid[0];
        righttexturecoords[19] = this.rightEyeMid[1];
        righttexturecoords[20] = this.rightEyeOuter[0];
        righttexturecoords[21] = this.rightEyeOuter[1];
        righttexturecoords[22] = this.rightBrowStart[0];
        righttexturecoords[23] = this.rightBrowStart[1];
        righttexturecoords[24] = this.rightBrowStart[0];
        righttexturecoords[25] = this.rightBrowStart[1];
        righttexturecoords[26] = this.rightEyeOuter[0];
        righttexturecoords[27] = this.rightEyeOuter[1];
        righttexturecoords[28] = this.rightBrowPoints[0];
        righttexturecoords[29] = this.rightBrowPoints[1];
        righttexturecoords[30] = this.rightBrowPoints[0];
        righttexturecoords[31] = this.rightBrowPoints[1];
        righttexturecoords[32] = this.rightBrowTail[0];
        righttexturecoords[33] = this.rightBrowTail[1];
        righttexturecoords[34] = this.rightEyeOuter[0];
        righttexturecoords[35] = this.rightEyeOuter[1];
        righttexturecoords[36] = this.rightBrowTail[0];
        righttexturecoords[37] = this.rightBrowTail[1];
        righttexturecoords[38] = this.rightBrowEnd[0];
        righttexturecoords[39] = this.rightBrowEnd[1];
        righttexturecoords[40] = this.rightEyeOuter[0];
        righttexturecoords[41] = this.rightEyeOuter[1];
        righttexturecoords[42] = this.rightEyeOuter[0];
        righttexturecoords[43] = this.rightEyeOuter[1];
        righttexturecoords[44] = this.rightBrowEnd[0];
        righttexturecoords[45] = this.rightBrowEnd[1];
        righttexturecoords[46] = this.rightEyeMid[0];
        righttexturecoords[47] = this.rightEyeMid[1];
        righttexturecoords[48] = this.rightBrowEnd[0];
        righttexturecoords[49] = this.rightBrowEnd[1];
        righttexturecoords[50] = this.rightEyeInner[0];
        righttexturecoords[51] = this.rightEyeInner[1];
        righttexturecoords[52] = this.rightEyeMid[0];
        righttexturecoords[53] = this.rightEyeMid[1];
        righttexturecoords[54] = this.rightBrowEnd[0];
        righttexturecoords[55] = this.rightBrowEnd[1];
        righttexturecoords[56] = this.rightBrowMid[0];
        righttexturecoords[57] = this.rightBrowMid[1];
        righttexturecoords[58] = this.rightEyeInner[0];
        righttexturecoords[59] = this.rightEyeInner[1];
        // Odd indices are y, and 1 - y flips it within 0..1 (0.3 becomes 0.7); these flipped
        // arrays become the second coordinate set in onDraw.
        for (int i = 0; i < 60; i++) {
            if (i % 2 == 1) {
                this.leftWarpedCoords[i] = 1.0f - lefttexturecoords[i];
                this.rightWarpedCoords[i] = 1.0f - righttexturecoords[i];
            } else {
                this.leftWarpedCoords[i] = lefttexturecoords[i];
                this.rightWarpedCoords[i] = righttexturecoords[i];
            }
        }
        // Warper maps all 60 floats (30 vertices) of the flipped lists into the WarpedAlt arrays,
        // which onDraw uses as vertex positions.
        Warper warper = new Warper();
        warper.warp(this.leftWarpedCoords, this.leftWarpedAlt, 60);
        warper.warp(this.rightWarpedCoords, this.rightWarpedAlt, 60);
        // Passing one array as both source and destination negates y in place; this works because
        // each index is read just before it is written.
        float[] fArr = this.leftWarpedAlt;
        flipAlternateY(fArr, fArr, 60);
        float[] fArr2 = this.rightWarpedAlt;
        flipAlternateY(fArr2, fArr2, 60);
    }

    // Copies src to dest, negating every odd (y) component.
    public void flipAlternateY(float[] src, float[] dest, int array_size) {
        // Even indices (x) copy over unchanged, so {0.2, 0.4} becomes {0.2, -0.4}.
        for (int i = 0; i < array_size; i++) {
            if (i % 2 == 1) {
                dest[i] = -src[i];
            } else {
                dest[i] = src[i];
            }
        }
    }

    /**
     * Keeps the param even when no face is present, so a later face update can apply it. With a
     * face, it derives the material reference points and seeds landmarks 301 to 306 of the first
     * face.
     */
    public void applyBrowParam(BrowParam param) {
        if (param == null) {
            return;
        }
        this.browParam = param;
        if (!FaceInfoHolder.getInstance().hasFaces()) {
            return;
        }
        FacePoints facePoints = FaceInfoHolder.getInstance().getFaces()[0].points;
        // Material positions live in a 200 by 150 space; dividing normalises them, so (100, 75)
        // becomes (0.5, 0.5).
        this.browTarget = new float[]{param.getPos33()[0] / 200.0f, param.getPos33()[1] / 150.0f};
        this.browRefA = new float[]{param.getPos301()[0] / 200.0f, param.getPos301()[1] / 150.0f};
        this.browRefB = new float[]{param.getPos302()[0] / 200.0f, param.getPos302()[1] / 150.0f};
        // Points 301 to 304 are midpoints of landmark pairs. They are written into the shared
        // FacePoints, so any later reader of that object sees them.
        facePoints.setPoint(301, GeometryUtil.midpoint(facePoints.getPoint(34), facePoints.getPoint(64)));
        facePoints.setPoint(302, GeometryUtil.midpoint(facePoints.getPoint(37), facePoints.getPoint(67)));
        facePoints.setPoint(303, GeometryUtil.midpoint(facePoints.getPoint(38), facePoints.getPoint(68)));
        facePoints.setPoint(304, GeometryUtil.midpoint(facePoints.getPoint(41), facePoints.getPoint(71)));
        float[] pos301 = facePoints.getPoint(301);
        float[] pos302 = facePoints.getPoint(302);
        float[] fArr = GlobalData.previewSize;
        // branchA is face length per material unit: the 301–302 distance at preview scale over the
        // material distance between pos301 and pos302, so 90 over 30 gives 3. branchB uses the
        // 304–303 span over that same material distance, and a zero material distance would make
        // both infinite.
        float refDist = GeometryUtil.scaledDistance(pos301, pos302, fArr[0], fArr[1]);
        float baseDist = GeometryUtil.distance(param.getPos301(), param.getPos302());
        float branchA = refDist / baseDist;
        float[] pos304 = facePoints.getPoint(304);
        float[] pos303 = facePoints.getPoint(303);
        float[] fArr2 = GlobalData.previewSize;
        float refDistB = GeometryUtil.scaledDistance(pos304, pos303, fArr2[0], fArr2[1]);
        float branchB = refDistB / baseDist;
        float[] browTail = new float[2];
        // dx301 reduces to pos301.x - pos33.x, which is the offset flipped horizontally. With
        // pos33 (40, 60) and pos301 (70, 75), dx is 30 and dy is -15. branchA scales these, they
        // are added to point 301 in preview units, and the result is normalised back.
        float dx301 = (200.0f - param.getPos33()[0]) - (200.0f - param.getPos301()[0]);
        float[] fArr3 = GlobalData.previewSize;
        browTail[0] = ((dx301 * branchA) + (facePoints.getPoint(301)[0] * fArr3[0])) / fArr3[0];
        float dy301 = param.getPos33()[1] - param.getPos301()[1];
        float[] fArr4 = GlobalData.previewSize;
        browTail[1] = ((dy301 * branchA) + (facePoints.getPoint(301)[1] * fArr4[1])) / fArr4[1];
        facePoints.setPoint(305, browTail);
        float[] browHead = new float[2];
        // Point 306 uses the unflipped offset pos33.x - pos301.x, scaled by branchB and anchored
        // at point 304.
        float dx302 = param.getPos33()[0] - param.getPos301()[0];
        float[] fArr5 = GlobalData.previewSize;
        browHead[0] = ((dx302 * branchB) + (facePoints.getPoint(304)[0] * fArr5[0])) / fArr5[0];
        float dy302 = param.getPos33()[1] - param.getPos301()[1];
        float[] fArr6 = GlobalData.previewSize;
        browHead[1] = ((dy302 * branchB) + (facePoints.getPoint(304)[1] * fArr6[1])) / fArr6[1];
        facePoints.setPoint(306, browHead);
        // Same anchor midpoints that onFaceInfoChanged recomputes on every update.
        float[] leftMid = {(facePoints.getPoint(35)[0] + facePoints.getPoint(65)[0]) / 2.0f, (facePoints.getPoint(35)[1] + facePoints.getPoint(65)[1]) / 2.0f};
        float[] rightMid = {(facePoints.getPoint(40)[0] + facePoints.getPoint(70)[0]) / 2.0f, (facePoints.getPoint(40)[1] + facePoints.getPoint(70)[1]) / 2.0f};
        setLeftBrowAnchor(leftMid);
        setRightBrowAnchor(rightMid);
    }

    /**
     * Reads only the first 8 floats of fa and fb and the first 12 of fc and fd, so shorter arrays
     * fail. Derived midpoints fill the middle of each mesh; for example, leftBrowCenter lies
     * halfway between the points in slots 0 and 1 of fa.
     */
    public void updateBrowPoints(float[] fa, float[] fb, float[] fc, float[] fd) {
        this.facePointsA = fa;
        this.facePointsB = fb;
        this.facePointsC = fc;
        this.facePointsD = fd;
        this.leftBrowPoints = new float[]{fa[0], fa[1]};
        this.leftBrowTail = new float[]{fa[2], fa[3]};
        this.leftBrowHead = new float[]{fa[4], fa[5]};
        this.leftBrowMid = new float[]{fa[6], fa[7]};
        this.leftBrowCenter = GeometryUtil.midpoint(this.leftBrowPoints, this.leftBrowTail);
        this.leftBrowEnd = GeometryUtil.midpoint(this.leftBrowMid, this.leftBrowHead);
        this.rightBrowPoints = new float[]{fb[0], fb[1]};
        this.rightBrowCenter = new float[]{fb[2], fb[3]};
        this.rightBrowMid = new float[]{fb[4], fb[5]};
        this.rightBrowTail = new float[]{fb[6], fb[7]};
        this.rightBrowStart = GeometryUtil.midpoint(this.rightBrowPoints, this.rightBrowCenter);
        this.rightBrowEnd = GeometryUtil.midpoint(this.rightBrowTail, this.rightBrowMid);
        this.leftEyeCorner = new float[]{fc[0], fc[1]};
        this.leftEyeInner = new float[]{fc[2], fc[3]};
        this.leftEyeOuter = new float[]{fc[4], fc[5]};
        this.rightEyeInner = new float[]{fc[6], fc[7]};
        this.rightEyeMid = new float[]{fc[8], fc[9]};
        this.rightEyeOuter = new float[]{fc[10], fc[11]};
        this.browTarget = new float[]{fd[0], fd[1]};
        this.browRefA = new float[]{fd[2], fd[3]};
        this.browRefB = new float[]{fd[4], fd[5]};
        this.browRefC = new float[]{fd[6], fd[7]};
        this.browRefD = new float[]{fd[8], fd[9]};
        this.browRefE = new float[]{fd[10], fd[11]};
        // Ten material triangles for the left mesh. Their order must match the left position list
        // in buildTextureCoords vertex for vertex.
        this.meshCoords = new float[]{this.unitOrigin[0], this.unitOrigin[1], this.unitTop[0], this.unitTop[1], this.browTarget[0], this.browTarget[1], this.unitOrigin[0], this.unitOrigin[1], this.browTarget[0], this.browTarget[1], this.browRefA[0], this.browRefA[1], this.unitOrigin[0], this.unitOrigin[1], this.browRefA[0], this.browRefA[1], this.unitMid[0], this.unitMid[1], this.browRefA[0], this.browRefA[1], this.browRefB[0], this.browRefB[1], this.unitMid[0], this.unitMid[1], this.unitMid[0], this.unitMid[1], this.browRefB[0], this.browRefB[1], this.unitRight[0], this.unitRight[1], this.browRefB[0], this.browRefB[1], this.unitTopRight[0], this.unitTopRight[1], this.unitRight[0], this.unitRight[1], this.unitBottom[0], this.unitBottom[1], this.unitTopRight[0], this.unitTopRight[1], this.browRefB[0], this.browRefB[1], this.browRefA[0], this.browRefA[1], this.unitBottom[0], this.unitBottom[1], this.browRefB[0], this.browRefB[1], this.browTarget[0], this.browTarget[1], this.unitBottom[0], this.unitBottom[1], this.browRefA[0], this.browRefA[1], this.unitTop[0], this.unitTop[1], this.unitBottom[0], this.unitBottom[1], this.browTarget[0], this.browTarget[1]};
        this.meshCoordsAlt = new float[]{this.unitRight[0], this.unitRight[1], this.unitTopRight[0], this.unitTopRight[1], this.browRefC[0], this.browRefC[1], this.unitRight[0], this.unitRight[1], this.browRefC[0], this.browRefC[1], this.browRefD[0], this.browRefD[1], this.unitRight[0], this.unitRight[1], this.browRefD[0], this.browRefD[1], this.unitMid[0], this.unitMid[1], this.browRefD[0], this.browRefD[1], this.browRefE[0], this.browRefE[1], this.unitMid[0], this.unitMid[1], this.unitMid[0], this.unitMid[1], this.browRefE[0], this.browRefE[1], this.unitOrigin[0], this.unitOrigin[1], this.unitOrigin[0], this.unitOrigin[1], this.unitTop[0], this.unitTop[1], this.browRefE[0], this.browRefE[1], this.unitTop[0], this.unitTop[1], this.unitBottom[0], this.unitBottom[1], this.browRefE[0], this.browRefE[1], this.browRefE[0], this.browRefE[1], this.unitBottom[0], this.unitBottom[1], this.browRefD[0], this.browRefD[1], this.unitBottom[0], this.unitBottom[1], this.browRefC[0], this.browRefC[1], this.browRefD[0], this.browRefD[1], this.unitBottom[0], this.unitBottom[1], this.unitTopRight[0], this.unitTopRight[1], this.browRefC[0], this.browRefC[1]};
        // Only the right-hand list passes through convertCoords; the left list is used exactly as
        // built.
        GeometryUtil.convertCoords(this.meshCoordsAlt, this.meshCoordsAlt);
        // Both lists hold exactly 60 floats, the same length as the mesh buffers they are copied
        // into.
        for (int i = 0; i < this.meshCoords.length; i++) {
            this.leftMeshBuffer[i] = this.meshCoords[i];
            this.rightMeshBuffer[i] = this.meshCoordsAlt[i];
        }
        // Positions are built from the fields set just above, so this call must come last.
        buildTextureCoords();
    }

    @Override
    public void onFaceInfoChanged(FaceInfoHolder fih) {
        if (!fih.hasFaces()) {
            this.noFace = true;
            return;
        }
        // A missing browRefA, or one with x equal to 0, counts as not yet applied, and the stored
        // param is applied again. This also happens when a material x really is 0.
        boolean defaultCondition = this.browRefA == null || this.browRefA[0] == 0.0f;
        if (defaultCondition && this.browParam != null) {
            applyBrowParam(this.browParam);
        }
        // Until a param has been applied, the material points are null and no mesh is built.
        if (this.browRefA == null || this.browRefB == null || this.browTarget == null) {
            return;
        }
        FacePoints facePoints = fih.getFaces()[0].points;
        this.leftBrowAnchor = new float[]{(facePoints.getPoint(35)[0] + facePoints.getPoint(65)[0]) / 2.0f, (facePoints.getPoint(35)[1] + facePoints.getPoint(65)[1]) / 2.0f};
        this.rightBrowAnchor = new float[]{(facePoints.getPoint(40)[0] + facePoints.getPoint(70)[0]) / 2.0f, (facePoints.getPoint(40)[1] + facePoints.getPoint(70)[1]) / 2.0f};
        // brow1 runs from face point 78 to 79 and eyenorm from 49 to 43. The cross-sections below
        // step along brow1 and spread along eyenorm.
        float[] brow1 = {facePoints.getPoint(79)[0] - facePoints.getPoint(78)[0], facePoints.getPoint(79)[1] - facePoints.getPoint(78)[1]};
        float[] eyenorm = {facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0], facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1]};
        // Points 302 and 303 are read before the midpoint updates further down, so these use the
        // values the face points carry on entry.
        float[] p302 = {facePoints.getPoint(302)[0], facePoints.getPoint(302)[1]};
        float[] p303 = {facePoints.getPoint(303)[0], facePoints.getPoint(303)[1]};
        // A quarter of brow1 shifts the inner ends of the two spans: 302 moves forward along brow1
        // and 303 moves back.
        float[] p302ad = {p302[0] + (brow1[0] * 0.25f), p302[1] + (brow1[1] * 0.25f)};
        float[] p303ad = {p303[0] - (brow1[0] * 0.25f), p303[1] - (brow1[1] * 0.25f)};
        // Each width is the distance of point 33 (or 42) from the line through 37 and 67 (or 38
        // and 68) at preview scale, enlarged by 20%. The larger of the two sizes both brows, so
        // they match.
        float eyeWidth = GeometryUtil.pointToLineDistance(facePoints.getPoint(37)[0] * GlobalData.previewSize[0], facePoints.getPoint(37)[1] * GlobalData.previewSize[1], facePoints.getPoint(67)[0] * GlobalData.previewSize[0], facePoints.getPoint(67)[1] * GlobalData.previewSize[1], facePoints.getPoint(33)[0] * GlobalData.previewSize[0], facePoints.getPoint(33)[1] * GlobalData.previewSize[1]) * 1.2f;
        float eyeWidthB = GeometryUtil.pointToLineDistance(facePoints.getPoint(38)[0] * GlobalData.previewSize[0], facePoints.getPoint(38)[1] * GlobalData.previewSize[1], facePoints.getPoint(68)[0] * GlobalData.previewSize[0], facePoints.getPoint(68)[1] * GlobalData.previewSize[1], facePoints.getPoint(42)[0] * GlobalData.previewSize[0], facePoints.getPoint(42)[1] * GlobalData.previewSize[1]) * 1.2f;
        float eyeWidth2 = eyeWidthB > eyeWidth ? eyeWidthB : eyeWidth;
        float[] p78 = facePoints.getPoint(78);
        float[] p79 = facePoints.getPoint(79);
        float[] fArr = GlobalData.previewSize;
        // eyeScale divides eyeWidth2 by the preview-scaled length of brow1, so brow1 * eyeScale is
        // brow1 resized to that width when measured the same way. brow1in then lies that far
        // before p302ad, and brow1out that far past p303ad.
        float eyeScale = eyeWidth2 / GeometryUtil.scaledDistance(p78, p79, fArr[0], fArr[1]);
        float[] brow1in = {p302ad[0] - (brow1[0] * eyeScale), p302ad[1] - (brow1[1] * eyeScale)};
        float[] brow1out = {p303ad[0] + (brow1[0] * eyeScale), p303ad[1] + (brow1[1] * eyeScale)};
        float[] p43 = facePoints.getPoint(43);
        float[] p49 = facePoints.getPoint(49);
        float[] fArr2 = GlobalData.previewSize;
        // rotateW2 is half of 0.75 × eyeWidth2 over the scaled length of eyenorm. Each in/out pair
        // therefore sits evenly about its centre and spans 0.75 × eyeWidth2 in total.
        float rotateW = (eyeWidth2 * 0.75f) / GeometryUtil.scaledDistance(p43, p49, fArr2[0], fArr2[1]);
        float rotateW2 = rotateW * 0.5f;
        // Four cross-sections: eye1 at brow1in and eye2 at p302ad bound the left quad, while eye3
        // at p303ad and eye4 at brow1out bound the right quad.
        float[] eye1in = {brow1in[0] + (eyenorm[0] * rotateW2), brow1in[1] + (eyenorm[1] * rotateW2)};
        float[] eye1out = {brow1in[0] - (eyenorm[0] * rotateW2), brow1in[1] - (eyenorm[1] * rotateW2)};
        float[] eye2in = {p302ad[0] + (eyenorm[0] * rotateW2), p302ad[1] + (eyenorm[1] * rotateW2)};
        float[] eye2out = {p302ad[0] - (eyenorm[0] * rotateW2), p302ad[1] - (eyenorm[1] * rotateW2)};
        float[] eye3in = {p303ad[0] + (eyenorm[0] * rotateW2), p303ad[1] + (eyenorm[1] * rotateW2)};
        float[] eye3out = {p303ad[0] - (eyenorm[0] * rotateW2), p303ad[1] - (eyenorm[1] * rotateW2)};
        float[] eye4in = {brow1out[0] + (eyenorm[0] * rotateW2), brow1out[1] + (eyenorm[1] * rotateW2)};
        float[] eye4out = {brow1out[0] - (eyenorm[0] * rotateW2), brow1out[1] - (eyenorm[1] * rotateW2)};
        // Fresh midpoints for 301 to 304 from the current landmarks. Points 305 and 306 below are
        // anchored on these new values.
        facePoints.setPoint(301, GeometryUtil.midpoint(facePoints.getPoint(34), facePoints.getPoint(64)));
        facePoints.setPoint(302, GeometryUtil.midpoint(facePoints.getPoint(37), facePoints.getPoint(67)));
        facePoints.setPoint(304, GeometryUtil.midpoint(facePoints.getPoint(41), facePoints.getPoint(71)));
        facePoints.setPoint(303, GeometryUtil.midpoint(facePoints.getPoint(38), facePoints.getPoint(68)));
        float[] p16 = facePoints.getPoint(16);
        float[] p432 = facePoints.getPoint(43);
        // Face tilt from point 16 to point 43 in pixels. It is passed through toRadians below, so
        // it is taken as degrees.
        double baseAngle = GeometryUtil.angle(toPixelPoint(p16), toPixelPoint(p432));
        float[] p3012 = facePoints.getPoint(301);
        float[] p3022 = facePoints.getPoint(302);
        float[] fArr3 = GlobalData.previewSize;
        float baseEyeDistB = GeometryUtil.scaledDistance(p3012, p3022, fArr3[0], fArr3[1]);
        float[] p3013 = facePoints.getPoint(301);
        float[] p332 = facePoints.getPoint(33);
        float[] fArr4 = GlobalData.previewSize;
        float currentEyeDist = GeometryUtil.scaledDistance(p3013, p332, fArr4[0], fArr4[1]);
        // Material distances use the same 200 by 150 scale that normalised the points, so both are
        // in material units.
        float standardEyeDist = GeometryUtil.scaledDistance(this.browRefA, this.browRefB, 200.0f, 150.0f);
        float standardEyeDist2 = GeometryUtil.scaledDistance(this.browRefA, this.browTarget, 200.0f, 150.0f);
        // Worked example: material refA–refB of 60 and refA–target of 30 give eyeRatio 2. A face
        // 301–302 of 120 and 301–33 of 60 make eyeRatio2 = 2 / 2 × 1.5 = 1.5, and then eyeRatioA =
        // 120 / 60 × 1.5 = 3.
        float eyeRatio = standardEyeDist / standardEyeDist2;
        float eyeRatio2 = eyeRatio / (baseEyeDistB / currentEyeDist) * 1.5f;
        float eyeRatioA = (baseEyeDistB / standardEyeDist) * eyeRatio2;
        float[] pk28 = facePoints.getPoint(304);
        float[] pk32 = facePoints.getPoint(303);
        float[] fArr5 = GlobalData.previewSize;
        // eyeRatioB does the same for the 304–303 span, so the right brow scales to its own eye.
        float eyeRatioB = GeometryUtil.scaledDistance(pk28, pk32, fArr5[0], fArr5[1]) / standardEyeDist * eyeRatio2;
        // In preview mode, point 305 takes the x-flipped material offset and 306 the plain one;
        // otherwise the two swap, so which side is mirrored depends on the mode.
        if (CameraConfig.isPreviewEnabled()) {
            float rotateA = (float) baseAngle;
            float[] brow1var = {((200.0f - (this.browTarget[0] * 200.0f)) - (200.0f - (this.browRefA[0] * 200.0f))) * eyeRatioA, ((this.browTarget[1] * 150.0f) - (this.browRefA[1] * 150.0f)) * eyeRatioA};
            // A standard 2D rotation of the offset by baseAngle, so the placed points tilt with
            // the face.
            float x = (float) ((brow1var[0] * cosOf(toRadians(rotateA))) - (brow1var[1] * sinOf(toRadians(rotateA))));
            float y = (float) ((brow1var[0] * sinOf(toRadians(rotateA))) + (brow1var[1] * cosOf(toRadians(rotateA))));
            // The offset is in preview units; dividing by previewSize normalises it before it is
            // added to anchor 301.
            facePoints.setPoint(305, new float[]{(x / GlobalData.previewSize[0]) + facePoints.getPoint(301)[0], (y / GlobalData.previewSize[1]) + facePoints.getPoint(301)[1]});
            float[] brow2var = {((this.browTarget[0] - this.browRefA[0]) * 200.0f) * eyeRatioB, ((this.browTarget[1] - this.browRefA[1]) * 150.0f) * eyeRatioB};
            float x2 = (float) ((brow2var[0] * cosOf(toRadians(rotateA))) - (brow2var[1] * sinOf(toRadians(rotateA))));
            float y2 = (float) ((brow2var[0] * sinOf(toRadians(rotateA))) + (brow2var[1] * cosOf(toRadians(rotateA))));
            // Point 306 is anchored at 304 in the same way.
            facePoints.setPoint(306, new float[]{(x2 / GlobalData.previewSize[0]) + facePoints.getPoint(304)[0], (y2 / GlobalData.previewSize[1]) + facePoints.getPoint(304)[1]});
        } else {
            float rotateA2 = (float) baseAngle;
            float[] brow1var2 = {((this.browTarget[0] * 200.0f) - (this.browRefA[0] * 200.0f)) * eyeRatioA, ((this.browTarget[1] * 150.0f) - (this.browRefA[1] * 150.0f)) * eyeRatioA};
            float x3 = (float) ((brow1var2[0] * cosOf(toRadians(rotateA2))) - (brow1var2[1] * sinOf(toRadians(rotateA2))));
            float y3 = (float) ((brow1var2[0] * sinOf(toRadians(rotateA2))) + (brow1var2[1] * cosOf(toRadians(rotateA2))));
            facePoints.setPoint(305, new float[]{(x3 / GlobalData.previewSize[0]) + facePoints.getPoint(301)[0], (y3 / GlobalData.previewSize[1]) + facePoints.getPoint(301)[1]});
            float[] brow2var2 = {((200.0f - (this.browTarget[0] * 200.0f)) - (200.0f - (this.browRefA[0] * 200.0f))) * eyeRatioB, (this.browTarget[1] - this.browRefA[1]) * 150.0f * eyeRatioB};
            float x4 = (float) ((brow2var2[0] * cosOf(toRadians(rotateA2))) - (brow2var2[1] * sinOf(toRadians(rotateA2))));
            float y4 = (float) ((brow2var2[0] * sinOf(toRadians(rotateA2))) + (brow2var2[1] * cosOf(toRadians(rotateA2))));
            facePoints.setPoint(306, new float[]{(x4 / GlobalData.previewSize[0]) + facePoints.getPoint(304)[0], (y4 / GlobalData.previewSize[1]) + facePoints.getPoint(304)[1]});
        }
        // Four cross-section points, then 305, 301 and 302. updateBrowPoints reads only the first
        // eight floats of this list and of the right-hand list.
        float[] leftBrow1Meshs = {eye1in[0], eye1in[1], eye2in[0], eye2in[1], eye2out[0], eye2out[1], eye1out[0], eye1out[1], facePoints.getPoint(305)[0], facePoints.getPoint(305)[1], facePoints.getPoint(301)[0], facePoints.getPoint(301)[1], facePoints.getPoint(302)[0], facePoints.getPoint(302)[1]};
        float[] rightBrow1Meshs = {eye3in[0], eye3in[1], eye4in[0], eye4in[1], eye4out[0], eye4out[1], eye3out[0], eye3out[1], facePoints.getPoint(306)[0], facePoints.getPoint(306)[1], facePoints.getPoint(304)[0], facePoints.getPoint(304)[1], facePoints.getPoint(303)[0], facePoints.getPoint(303)[1]};
        // The six helper points in the order 305, 301, 302, 306, 304, 303, unpacked as the fc
        // array.
        float[] leftBrow1Mids = {facePoints.getPoint(305)[0], facePoints.getPoint(305)[1], facePoints.getPoint(301)[0], facePoints.getPoint(301)[1], facePoints.getPoint(302)[0], facePoints.getPoint(302)[1], facePoints.getPoint(306)[0], facePoints.getPoint(306)[1], facePoints.getPoint(304)[0], facePoints.getPoint(304)[1], facePoints.getPoint(303)[0], facePoints.getPoint(303)[1]};
        float[] points = new float[12];
        points[0] = this.browTarget[0];
        points[1] = this.browTarget[1];
        points[2] = this.browRefA[0];
        points[3] = this.browRefA[1];
        points[4] = this.browRefB[0];
        points[5] = this.browRefB[1];
        // The right brow reuses the material points mirrored in x, with y unchanged; a target x of
        // 0.3 becomes 0.7.
        points[6] = 1.0f - this.browTarget[0];
        points[7] = this.browTarget[1];
        points[8] = 1.0f - this.browRefA[0];
        points[9] = this.browRefA[1];
        points[10] = 1.0f - this.browRefB[0];
        points[11] = this.browRefB[1];
        updateBrowPoints(leftBrow1Meshs, rightBrow1Meshs, leftBrow1Mids, points);
        // noFace is cleared only after both meshes have been rebuilt.
        this.noFace = false;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Pending tasks run right after glUseProgram, so queued uniform writes and texture
        // bindings apply with this program current.
        GLES20.glUseProgram(this.programId);
        runPendingTasks();
        // GL errors are only logged, tagged 1 to 3 by stage, and drawing continues.
        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }
        // Before init there are no attribute or uniform locations, so nothing is drawn.
        if (!this.initialized) {
            return;
        }
        // Depth testing is re-enabled at the end regardless of its earlier state.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Frame pass: full mix, isOrigin 1 and opaque black, whatever the brow settings are.
        GLES20.glUniform1f(this.mixCoefUniform, 1.0f);
        GLES20.glUniform1f(this.isOriginUniform, 1.0f);
        GLES20.glUniform4fv(this.colorUniform, 1, new float[]{0.0f, 0.0f, 0.0f, 1.0f}, 0);
        // An input id of -1 leaves unit 0 with whatever texture it already had bound.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(this.inputTextureUniform, 0);
        }
        int error2 = GLES20.glGetError();
        if (error2 != 0) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error2));
        }
        // Buffers are rewound because GL reads from their current position.
        cubeBuffer.position(0);
        // Two floats per vertex; stride 0 means tightly packed.
        GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(this.positionAttrib);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
        int error3 = GLES20.glGetError();
        if (error3 != 0) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error3));
        }
        // The strip's 4 vertices cover the full-frame quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes are switched off before the brow pass points them at other arrays.
        GLES20.glDisableVertexAttribArray(this.positionAttrib);
        GLES20.glDisableVertexAttribArray(this.texCoordAttrib);
        // Until the brow texture exists only the full-frame pass is drawn.
        if (this.textureId.get() == -1) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            return;
        }
        // ONE with ONE_MINUS_SRC_ALPHA is premultiplied-alpha "over"
        // compositing of the brow meshes onto the frame.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Brow pass: mixCOEF takes the current alpha and the colour takes the tint, both read
        // fresh each frame.
        GLES20.glUniform1f(this.mixCoefUniform, this.alpha);
        GLES20.glUniform1f(this.isOriginUniform, 0.0f);
        GLES20.glUniform4fv(this.colorUniform, 1, this.color, 0);
        // The brow texture goes to unit 2 and the frame to unit 3. Each sampler
        // uniform receives the unit index, not the GL_TEXTUREn constant.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId.get());
        GLES20.glUniform1i(this.imageTextureUniform, 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.imageTexture2Uniform, 3);
        // Vertex positions come from the warped list. Client-side vertex arrays need direct
        // native-order buffers, and here a new 240-byte buffer (60 floats) is allocated for each
        // array on every frame.
        FloatBuffer leftCube1 = ByteBuffer.allocateDirect(this.leftWarpedAlt.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftCube1.put(this.leftWarpedAlt).position(0);
        GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, leftCube1);
        GLES20.glEnableVertexAttribArray(this.positionAttrib);
        // Material coordinates feed inputTextureCoordinate.
        FloatBuffer leftCube2 = ByteBuffer.allocateDirect(this.leftMeshBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftCube2.put(this.leftMeshBuffer).position(0);
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, leftCube2);
        GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
        // The y-flipped landmark list feeds inputTextureCoordinate2, alongside the frame bound on
        // unit 3.
        FloatBuffer leftCube3 = ByteBuffer.allocateDirect(this.leftWarpedCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftCube3.put(this.leftWarpedCoords).position(0);
        GLES20.glVertexAttribPointer(this.texCoord2Attrib, 2, GLES20.GL_FLOAT, false, 0, leftCube3);
        GLES20.glEnableVertexAttribArray(this.texCoord2Attrib);
        // 30 vertices draw the 10 triangles of each mesh.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 30);
        // The right mesh repeats the same three bindings with its own arrays.
        FloatBuffer rightCube1 = ByteBuffer.allocateDirect(this.rightWarpedAlt.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightCube1.put(this.rightWarpedAlt).position(0);
        GLES20.glVertexAttribPointer(this.positionAttrib, 2, GLES20.GL_FLOAT, false, 0, rightCube1);
        GLES20.glEnableVertexAttribArray(this.positionAttrib);
        FloatBuffer rightCube2 = ByteBuffer.allocateDirect(this.rightMeshBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightCube2.put(this.rightMeshBuffer).position(0);
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, rightCube2);
        GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
        FloatBuffer rightCube3 = ByteBuffer.allocateDirect(this.rightWarpedCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightCube3.put(this.rightWarpedCoords).position(0);
        GLES20.glVertexAttribPointer(this.texCoord2Attrib, 2, GLES20.GL_FLOAT, false, 0, rightCube3);
        GLES20.glEnableVertexAttribArray(this.texCoord2Attrib);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 30);
        // Restores the same end state as the early return: attributes off, blending off and depth
        // testing on.
        GLES20.glDisableVertexAttribArray(this.positionAttrib);
        GLES20.glDisableVertexAttribArray(this.texCoordAttrib);
        GLES20.glDisableVertexAttribArray(this.texCoord2Attrib);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // Unbinds only the active unit, which is 3 here; unit 2 keeps the brow texture bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void release() {
        // Deletes the brow texture after the base release and sets the id back to -1, so a later
        // onDraw draws only the frame.
        super.release();
        if (this.textureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId.get()}, 0);
            this.textureId.set(-1);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Locations come from getProgram(), so they are looked up only after super.onInit.
        this.mixCoefUniform = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        this.colorUniform = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        this.isOriginUniform = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        this.colorRgbTextureUniform = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        this.texCoordAttrib = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        this.texCoord2Attrib = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        this.imageTextureUniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        this.imageTexture2Uniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        // The colour upload is queued with runOnDraw and happens on the next draw, once the
        // program is current.
        uploadColor();
        applyMixParams();
        applyBlendParams();
        // Queues a fresh texture binding with a new provider, now that the locations exist.
        setBitmapProvider(createBitmapProvider());
    }

    private BitmapProvider createBitmapProvider() {
        // The provider chooses the material only when getBitmap is called. A brow material index
        // takes priority over a theme index, and the result is null when neither index is set.
        return new BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                if (FilterDefaults.index != -1) {
                    // A new loader is built from the context on every call.
                    return new BrowMaterialLoader(BrowRenderer.this.context).loadBitmap(FilterDefaults.index);
                }
                if (ShapeDefaults.index != -1) {
                    ThemeResourceManager themeBitmapLoader = new ThemeResourceManager(BrowRenderer.this.context);
                    ThemeParam param = themeBitmapLoader.loadThemeParam(ShapeDefaults.index);
                    // A theme that cannot be loaded, or that has no eyebrows entry, yields null.
                    if (param != null && param.getEyebrows() != null) {
                        return themeBitmapLoader.loadBitmap(ShapeDefaults.index, param.getEyebrows().getRes_name());
                    }
                }
                return null;
            }
        };
    }

    private void uploadColor() {
        // Deferred because a uniform write needs the program current; onDraw also uploads the
        // colour in every brow pass.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(BrowRenderer.this.colorUniform, 1, BrowRenderer.this.color, 0);
            }
        });
    }

    private void applyBlendParams() {
        // Seeds isOrigin with originAlpha, 1 by default; onDraw sets it again in both passes.
        setFloat(this.isOriginUniform, this.originAlpha);
    }

    private void applyMixParams() {
        // Seeds mixCOEF with alpha; onDraw sets it again every frame.
        setFloat(this.mixCoefUniform, this.alpha);
    }

    public double cosOf(float v) {
        // Takes radians, as Math.cos does, so callers convert with toRadians first.
        return Math.cos(v);
    }

    // Converts degrees to radians.
    public float toRadians(float angeles) {
        // pi / (180 / d) equals d × pi / 180, so 90 gives 1.5707963. At 0, the float division
        // gives infinity and the result is 0.
        return this.piValue / (180.0f / angeles);
    }

    public PointF toPixelPoint(float[] fu) {
        // Scales a normalised landmark by previewSize, so (0.5, 0.25) on 720 by 1280 becomes (360,
        // 320).
        return new PointF(fu[0] * GlobalData.previewSize[0], fu[1] * GlobalData.previewSize[1]);
    }

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        // The binding runs on a later draw; until textureId holds a bound id, only the frame pass
        // is drawn.
        runOnDraw(new BaseGLFilter.TextureBinding(this.textureId, bitmapProvider, true));
    }

    public void setLeftBrowAnchor(float[] leftBrowAnchor) {
        // Stores the array itself, not a copy.
        this.leftBrowAnchor = leftBrowAnchor;
    }

    public void setRightBrowAnchor(float[] rightBrowAnchor) {
        this.rightBrowAnchor = rightBrowAnchor;
    }

    /**
     * An ARGB (or hex RGB) colour; onDraw uploads it every frame, so it shows on the next frame.
     */
    public void setColor(int color) {
        // rgba turns the packed int into the float array that onDraw uploads on the next brow
        // pass.
        this.color = rgba(color);
    }

    public void setAlpha(float alpha) {
        // Takes effect on the next frame, because onDraw reads alpha in every brow pass.
        this.alpha = alpha;
    }

    public double sinOf(float v) {
        // Takes radians, like cosOf.
        return Math.sin(v);
    }

    @Override
    public void setIntensity(float strength) {
        // Intensity becomes the brow alpha directly, with no clamping.
        setAlpha(strength);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // The meshes are rebuilt from previewSize on face updates, not from the output size passed
        // here.
        super.onSizeChanged(width, height);
    }
}
