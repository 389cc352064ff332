/*
 * Runs FaceDetector on generated pictures, waits for its callback by idling the main looper, and
 * checks the face box, a few landmarks, and that the face survives saving through FaceInfoHolder
 * and FacePointStore.
 */
package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.obvivex.libbeautycommon.detector.SgFaceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectorTest {

    /** A w x h picture in blue, with a skin-toned oval filling the box (l, t, r, b) when face is set. */
    static Bitmap picture(int w, int h, boolean face) {
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // For 400 x 500 the oval is centred at (200, 250) with half-axes 100 and 150, so
                // it spans x 100..300 and y 100..400.
                float dx = (x - w / 2f) / (w * 0.25f), dy = (y - h / 2f) / (h * 0.3f);
                px[y * w + x] = face && dx * dx + dy * dy <= 1 ? Color.rgb(224, 172, 140) : Color.rgb(40, 90, 200);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static SgFaceInfo[] detect(Bitmap bitmap) throws InterruptedException {
        // One-slot array, because the callback can only capture a final local.
        final SgFaceInfo[][] result = new SgFaceInfo[1][];
        FaceDetector.detect(RuntimeEnvironment.getApplication(), bitmap, new FaceDetector.FaceDetectCallback() {
            @Override
            public void onFacesDetected(SgFaceInfo[] faces) {
                result[0] = faces;
            }
        });
        // Up to 500 rounds of 5 ms, running posted main-thread tasks each time; returns null if
        // the callback never came.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void findsTheFaceOnAPictureAndKeepsIt() throws Exception {
        SgFaceInfo[] faces = detect(picture(400, 500, true));
        assertEquals(1, faces.length);
        // The box is the oval's (x 100..300, y 100..400) and the landmarks lie in it.
        assertEquals(100, faces[0].faceRect.left, 3);
        assertEquals(400, faces[0].faceRect.bottom, 3);
        float[] chin = faces[0].points.getPoint(16);
        assertEquals(0.5f, chin[0], 0.05f);
        // The oval's bottom is at 400 / 500 = 0.8 of the height, so the chin must lie just above
        // it.
        assertTrue(chin[1] > 0.7f && chin[1] <= 0.81f);
        assertTrue(faces[0].points.getPoint(74)[1] < faces[0].points.getPoint(93)[1]);

        // The one face is stored and read back as the editor does.
        Context context = RuntimeEnvironment.getApplication();
        FaceInfoHolder.getInstance().setFaces(faces);
        FacePointStore.saveFacePoints(context, FaceInfoHolder.getInstance().getPrimaryFace());
        // The stored face is rebuilt through its Parcelable creator, as the editor reads it.
        SgFaceInfo saved = SgFaceInfo.CREATOR.createFromParcel(FacePointStore.loadFacePoints(context));
        assertNotNull(saved.points);
        assertEquals(212, saved.points.getPoints().length);
        // A tolerance of zero requires the saved point to be identical.
        assertEquals(chin[1], saved.points.getPoint(16)[1], 0f);
        assertEquals(faces[0].points.getPoint(303)[0], saved.points.getPoint(303)[0], 0f);
    }

    @Test
    public void findsNoFaceOnAPlainPicture() throws Exception {
        // A picture without a face gives an empty array, not null.
        assertEquals(0, detect(picture(400, 500, false)).length);
    }
}
