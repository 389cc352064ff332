/*
 * Checks each makeup filter's mask against face landmarks found in a synthetic photo. The photo is
 * a skin-toned ellipse on a blue ground; BmpData's static size is set to match, FaceDetector runs
 * on it, and the main looper is polled until faces arrive. The first face's points are kept.
 * check() updates a filter with those points and reads the mask alpha at one point on the filter's
 * part, expecting over 100, and at one point off it, expecting 0. A second test checks that
 * MaskPainter keeps an untinted material's alpha.
 */
package t3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.detector.SgFaceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.face.FaceDetector;

/**
 * Each tool's filter paints its effect where its part of the face is, and nowhere else.
 */
@RunWith(RobolectricTestRunner.class)
public class PartMasksTest {
    private FacePoints points;

    /**
     * Midpoint of two landmarks, in the same fractional units as the points.
     */
    private float[] mid(int a, int b) {
        float[] p = points.getPoint(a);
        float[] q = points.getPoint(b);
        return new float[]{(p[0] + q[0]) / 2f, (p[1] + q[1]) / 2f};
    }

    private float[] at(int index) {
        return points.getPoint(index);
    }

    private static int weight(MakeupFilter filter, float[] point) {
        Bitmap mask = filter.getMask();
        // Points are fractions of the image, so scaling by the mask size gives the pixel; for
        // example, x 0.5 on a 320-wide mask reads column 160. A coordinate of exactly 1 would fall
        // outside the mask.
        return Color.alpha(mask.getPixel((int) (point[0] * mask.getWidth()), (int) (point[1] * mask.getHeight())));
    }

    private void check(MakeupFilter filter, float[] on, float[] off) {
        // Any opaque colour will do, because only the mask weight is checked.
        filter.setColor(0xFF804040);
        filter.update(points);
        assertTrue(filter.getClass().getSimpleName() + " on its part", weight(filter, on) > 100);
        assertEquals(filter.getClass().getSimpleName() + " off its part", 0, weight(filter, off));
    }

    @Test
    public void eachPartIsPaintedWhereItIs() throws Exception {
        int w = 320, h = 400;
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            // i % w is the column and i / w the row; the ellipse reaches 80 px across and 120 px
            // down from the centre.
            float dx = (i % w - w / 2f) / (w * 0.25f), dy = (i / w - h / 2f) / (h * 0.3f);
            px[i] = dx * dx + dy * dy <= 1 ? Color.rgb(224, 172, 140) : Color.rgb(40, 90, 200);
        }
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.setPixels(px, 0, w, 0, 0, w, h);
        // The shared size statics are set to the photo's size before detection.
        BmpData.sBmpWidth = w;
        BmpData.sBmpHeight = h;
        final SgFaceInfo[][] found = new SgFaceInfo[1][];
        FaceDetector.detect(RuntimeEnvironment.getApplication(), photo, faces -> found[0] = faces);
        // Up to 600 polls 5 ms apart; if no faces arrive, found[0] stays null and the next line
        // throws.
        for (int i = 0; i < 600 && found[0] == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        points = found[0][0].points;
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // The black 20x10 picture becomes each eye filter's material before its check.
        picture.eraseColor(Color.BLACK);

        check(new SmearLipstickFilter(), mid(93, 102), at(45));
        check(new WhiteToothFilter(), mid(97, 103), at(93));
        check(new BlushFilter(), mid(73, 5), at(45));
        check(new BrowFilter(), mid(35, 66), at(74));
        check(new EyeShadowFilter(), mid(72, 65), at(84));
        check(new NoseShadowFilter(), at(80), at(74));
        check(new StereoFaceFilter(), at(4), at(45));
        // The on point is moved 0.02 of the height down, 8 px on the 400-high photo.
        check(new RemovePouchFilter(), new float[]{at(73)[0], at(73)[1] + 0.02f}, at(45));
        for (MakeupFilter eye : new MakeupFilter[]{new EyeLineFilter(), new ZalmeRexFilter(), new EyeLidFilter(),
                new EyeContactFilter()}) {
            eye.setMaterial(picture);
            check(eye, at(74), at(84));
        }
    }

    @Test
    public void aMaterialWithoutTintWeighsAsItsOwnAlpha() {
        MaskPainter painter = new MaskPainter(8, 8, null);
        Bitmap material = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        material.eraseColor(0x80FF0000);
        painter.drawBitmap(material, new Matrix(), 0);
        // Pixel (4,4) is index 4*8+4 = 36 in the row-major array, and it keeps the material's 0x80
        // alpha.
        assertEquals(0x80, Color.alpha(painter.pixels[4 * 8 + 4]));
    }
}
