package bitmapcrop;

import android.graphics.Bitmap;

/**
 * Hears the bitmap that BitmapCropper read; null when the picture could not be read.
 */
public interface BitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
