package helper;

import android.graphics.RectF;

/**
 * Where a 9:16 camera preview sits to cover a screen of the given size: the box keeps its aspect,
 * covers both sides and is centred, so the overflow is cut equally on both ends.
 */
public class PreviewSizeUtil {
    private static final float PREVIEW_ASPECT = 9f / 16f;

    public static RectF getPreviewRect(int screenWidth, int screenHeight) {
        float width = screenWidth;
        float height = screenWidth / PREVIEW_ASPECT;
        if (height < screenHeight) {
            height = screenHeight;
            width = screenHeight * PREVIEW_ASPECT;
        }
        float left = (screenWidth - width) / 2f;
        float top = (screenHeight - height) / 2f;
        return new RectF(left, top, left + width, top + height);
    }
}
