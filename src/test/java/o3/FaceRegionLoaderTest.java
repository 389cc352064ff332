/*
 * Draws synthetic portraits, runs FaceDetector on them for face points, then runs FaceRegionLoader
 * and keeps its three bitmaps in regions. load waits only until the acne callback has run, so the
 * face and hair results are read as they stand at that moment. white samples a mask at a point
 * given as fractions of its width and height, so masks of any size can be checked with
 * photo-relative coordinates.
 */
package o3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.detector.SgFaceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.face.FaceDetector;
import d3.FaceRegionCallback;

/**
 * The face, acne and hair regions the editor works out from a photo's face points.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceRegionLoaderTest {
    /**
     * Index 0 holds the face region, 1 the acne marks and 2 the hair; each stays null until its
     * callback runs.
     */
    private final Bitmap[] regions = new Bitmap[3];
    /**
     * Set only by onAcneMark. JUnit makes a new instance for each test, so it starts false each
     * time.
     */
    private boolean delivered;

    /** Blue, a skin-toned oval centred at (w/2, cy) with a dark spot on its cheek, dark hair above it. */
    private static Bitmap picture(int cy, boolean hair) {
        // The oval's half-axes are 0.25 × 320 = 80 px and 0.3 × 400 = 120 px. With cy = 200 it
        // spans rows 80 to 320.
        int w = 320, h = 400;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = (x - w / 2f) / (w * 0.25f), dy = (y - cy) / (h * 0.3f);
                int c = Color.rgb(40, 90, 200);
                if (dx * dx + dy * dy <= 1) {
                    // The spot is every oval pixel within 4 px of (120, cy + 30), on the left
                    // cheek.
                    c = Math.hypot(x - 120, y - cy - 30) < 4 ? Color.rgb(120, 60, 50) : Color.rgb(224, 172, 140);
                } else if (hair && y < cy - h * 0.2f && Math.abs(dx) < 1.5f) {
                    c = Color.rgb(50, 30, 20);
                }
                px[y * w + x] = c;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of 5 ms, about three seconds, then asserts, so a timeout fails the test
        // here.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private FacePoints face(Bitmap photo) throws InterruptedException {
        // A nested array lets the lambda store the faces; it stays null until the detector calls
        // back.
        final SgFaceInfo[][] found = new SgFaceInfo[1][];
        FaceDetector.detect(RuntimeEnvironment.getApplication(), photo, faces -> found[0] = faces);
        await(() -> found[0] != null);
        // Uses the first face found, and throws if the array is empty.
        return found[0][0].points;
    }

    private void load(Bitmap photo, FacePoints points) throws InterruptedException {
        FaceRegionLoader.create(RuntimeEnvironment.getApplication(), photo, points, new FaceRegionCallback() {
            @Override
            public void onFaceRegion(Bitmap bitmap) {
                regions[0] = bitmap;
            }

            @Override
            public void onAcneMark(Bitmap bitmap) {
                regions[1] = bitmap;
                delivered = true;
            }

            @Override
            public void onHairRegion(Bitmap bitmap) {
                regions[2] = bitmap;
            }
        }).execute();
        await(() -> delivered);
    }

    private static boolean white(Bitmap region, float[] point) {
        // A red value above 128 counts as set; the masks are read as white on dark.
        return Color.red(region.getPixel((int) (point[0] * region.getWidth()), (int) (point[1] * region.getHeight()))) > 128;
    }

    @Test
    public void findsTheFaceItsMarksAndTheHair() throws Exception {
        Bitmap photo = picture(200, true);
        FacePoints points = face(photo);
        load(photo, points);

        assertTrue(white(regions[0], points.getPoint(45)));      // nose
        assertTrue(white(regions[0], points.getPoint(5)));       // cheek by the face line
        assertTrue(!white(regions[0], points.getPoint(74)));     // pupil: not skin
        // In the photo's coordinates this is (120, 230), the centre of the spot drawn for cy =
        // 200.
        assertTrue(white(regions[1], new float[]{120 / 320f, 230 / 400f}));   // the spot
        assertTrue(!white(regions[1], points.getPoint(45)));
        assertNotNull(regions[2]);
        // In a 320 x 400 region this is pixel (160, 32), inside the hair band drawn above row 120.
        assertTrue(white(regions[2], new float[]{0.5f, 0.08f}));
        assertEquals(regions[0].getWidth(), regions[1].getWidth());
    }

    @Test
    public void noHairWhenTheHeadReachesThePictureTop() throws Exception {
        // With cy = 125 the oval starts at row 5, so no room is left above the head, and no hair
        // is drawn either.
        Bitmap photo = picture(125, false);
        load(photo, face(photo));
        assertNotNull(regions[0]);
        // In that case the hair callback leaves its slot null while the face region is still
        // delivered.
        assertNull(regions[2]);
    }
}
