/*
 * Tests FilterChainManager with makeup filters made by MakeupFilterFactory: the chain keeps a
 * fixed draw order, each face set on FaceInfoHolder reaches every filter in the chain and moves
 * its mesh, and removed or cleared filters stop receiving faces.
 */
package app.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.detector.SgFaceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.face.FaceInfoHolder;
import com.obvivex.libbeautycommon.filter.GPUDrawFilter;
import defaults.FaceMeshBuffers;
import makeup.MakeupFilterFactory;

@RunWith(RobolectricTestRunner.class)
public class FilterChainManagerTest {

    /** A face whose point i lies at (0.2 + i / 400 + shift, 0.3 + i / 500). */
    private static SgFaceInfo face(float shift) {
        float[] points = new float[212];
        for (int i = 0; i < 106; i++) {
            // Point i sits at x 0.2 + i / 400 + shift and y 0.3 + i / 500, so all 106 points stay
            // inside the frame for the shifts used.
            points[i * 2] = 0.2f + i / 400f + shift;
            points[i * 2 + 1] = 0.3f + i / 500f;
        }
        SgFaceInfo face = new SgFaceInfo();
        face.points = new FacePoints();
        face.points.setPoints(points);
        return face;
    }

    /**
     * Releases the chain and resets the face holder so no filter or face leaks into the next test.
     */
    @After
    public void tearDown() {
        FilterChainManager.Companion.release();
        FaceInfoHolder.reset();
    }

    @Test
    public void filtersInTheChainAreHandedEachFaceAndPlaceTheirMeshesFromThePoints() {
        Context context = RuntimeEnvironment.getApplication();
        // The preview size is set before any filter is made.
        GlobalData.previewSize = new float[]{720, 1280};
        FilterChainManager chain = FilterChainManager.Companion.getInstance();
        EyelineFilter eyeline = MakeupFilterFactory.createEyeliner(context);
        BlushFilter blush = MakeupFilterFactory.createBlush(context);
        chain.addFilter(eyeline);
        chain.addFilter(blush);
        // The chain keeps its slot order, whatever order the filters came in.
        List<GPUDrawFilter> drawn = chain.getChainFilterGroup().getFilters();
        // blush was added after eyeline yet is drawn first.
        assertSame(blush, drawn.get(0));
        assertSame(eyeline, drawn.get(1));

        // A second face shifted by 0.1 checks that the mesh follows new points instead of keeping
        // the first ones.
        for (float shift : new float[]{0f, 0.1f}) {
            FaceMeshBuffers.setUpdated(true);
            SgFaceInfo face = face(shift);
            FaceInfoHolder.getInstance().setFaces(new SgFaceInfo[]{face});
            // The first cheek quad runs from point 1 over 55 and 103; its fourth corner closes the
            // parallelogram, and the quad goes to clip space.
            float[] p1 = face.points.getPoint(1), p55 = face.points.getPoint(55), p103 = face.points.getPoint(103);
            assertEquals(p1[0], blush.cheekVertex1[0], 1e-6f);
            assertEquals(p103[1], blush.cheekVertex3[1], 1e-6f);
            // With shift 0, p1 is (0.2025, 0.302), p55 (0.3375, 0.41) and p103 (0.4575, 0.506), so
            // the fourth corner's x is 0.2025 + 0.4575 - 0.3375 = 0.3225.
            assertEquals(p1[0] + p103[0] - p55[0], blush.cheekVertex4[0], 1e-6f);
            // Clip space maps x to 2x - 1: 0.2025 becomes -0.595.
            assertEquals(p1[0] * 2 - 1, blush.transformedVertexCoords[0], 1e-6f);
            // The eyeline fan starts at the first pupil (74), in frame coordinates (v up).
            float[] pupil = face.points.getPoint(74);
            assertEquals(pupil[0], FaceMeshBuffers.getEye1ImageCoords().get(0), 1e-6f);
            // y is flipped: point 74 at y 0.448 gives 0.552.
            assertEquals(1 - pupil[1], FaceMeshBuffers.getEye1ImageCoords().get(1), 1e-6f);
        }

        // A removed filter leaves the chain and hears of no more faces.
        chain.removeFilter(BlushFilter.class);
        // The blush still holds the vertex from the last face it received.
        float before = blush.cheekVertex1[0];
        FaceInfoHolder.getInstance().setFaces(new SgFaceInfo[]{face(0.2f)});
        assertEquals(before, blush.cheekVertex1[0], 0f);
        assertNull(chain.findFilter(BlushFilter.class));

        // Clearing the chain stops its filters hearing faces too.
        chain.addFilter(blush);
        // Re-added, the blush moves again to the face at shift 0 before the clear.
        FaceInfoHolder.getInstance().setFaces(new SgFaceInfo[]{face(0f)});
        before = blush.cheekVertex1[0];
        chain.clearFilters();
        FaceInfoHolder.getInstance().setFaces(new SgFaceInfo[]{face(0.2f)});
        assertEquals(before, blush.cheekVertex1[0], 0f);
    }

    @Test
    public void aBrowInTheChainTakesAFaceBeforeAnyBrowParam() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalData.previewSize = new float[]{720, 1280};
        FilterChainManager chain = FilterChainManager.Companion.getInstance();
        BrowRenderer brow = MakeupFilterFactory.createBrow(context);
        chain.addFilter(brow);
        FaceInfoHolder.getInstance().setFaces(new SgFaceInfo[]{face(0f)});
        // Passes only if handing a face to a brow that has no parameters yet does not throw.
        assertSame(brow, chain.findFilter(BrowRenderer.class));
    }
}
