package provider;

import android.graphics.Bitmap;

/**
 * Hands over a bitmap when a filter uploads its material, on the GL thread; null: none.
 */
public interface BitmapProvider {
    Bitmap getBitmap();
}
