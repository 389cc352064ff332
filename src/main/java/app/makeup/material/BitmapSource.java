package app.makeup.material;

import android.graphics.Bitmap;

/**
 * A list of pictures (thumbnails or full-size resources) by position.
 */
public interface BitmapSource {
    Bitmap getBitmap(int index);

    int getCount();
}
