package bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns and mirrors captured frames.
 */
public class BitmapUtil {

    public static Bitmap rotate(Bitmap bitmap, int degrees, boolean recycle) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycle && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Mirrors left to right; with recycle the input is freed.
     */
    public static Bitmap flip(Bitmap bitmap, boolean recycle) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycle && flipped != bitmap) {
            bitmap.recycle();
        }
        return flipped;
    }
}
