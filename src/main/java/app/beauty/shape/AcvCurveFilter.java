package app.beauty.shape;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tone curves read from an .acv curve file (a composite curve, then red, green, blue; control
 * points joined by straight lines), drawn as a 256-wide tone table.
 */
public class AcvCurveFilter extends ColorFilter {

    public AcvCurveFilter() {
        super(ToneLutFilter.FRAGMENT_SHADER);
    }

    public void setCurveInputStream(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        in.readShort();
        int count = in.readShort();
        int[][] curves = new int[Math.max(count, 4)][];
        for (int c = 0; c < count; c++) {
            int points = in.readShort();
            int[] x = new int[points], y = new int[points];
            for (int p = 0; p < points; p++) {
                y[p] = in.readShort();
                x[p] = in.readShort();
            }
            curves[c] = table(x, y);
        }
        in.close();
        int[] pixels = new int[256];
        for (int i = 0; i < 256; i++) {
            int all = curves[0] == null ? i : curves[0][i];
            int r = curves[1] == null ? all : curves[1][all];
            int g = curves[2] == null ? all : curves[2][all];
            int b = curves[3] == null ? all : curves[3][all];
            pixels[i] = 0xff000000 | r << 16 | g << 8 | b;
        }
        Bitmap bitmap = Bitmap.createBitmap(256, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 256, 0, 0, 256, 1);
        setBitmap(bitmap);
    }

    private static int[] table(int[] x, int[] y) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            int k = 0;
            while (k < x.length - 2 && i > x[k + 1]) {
                k++;
            }
            float span = Math.max(1, x[k + 1] - x[k]);
            float t = Math.max(0, Math.min(1, (i - x[k]) / span));
            table[i] = Math.max(0, Math.min(255, Math.round(y[k] + (y[k + 1] - y[k]) * t)));
        }
        return table;
    }
}
