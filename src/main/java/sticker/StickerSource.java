package sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A picture laid over the photo where the face points put it (a wig on the head, ...). The
 * renderer's colour filter tints it.
 */
public abstract class StickerSource {
    private final StickerRenderer renderer = new StickerRenderer();
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public StickerRenderer getRenderer() {
        return renderer;
    }

    /**
     * Picture pixels to photo pixels for a photo of this size; null when it can't be placed.
     */
    protected abstract Matrix getPlacement(int photoWidth, int photoHeight);

    /**
     * Draws the picture over a photo of this size that is shown through imageMatrix.
     */
    public void draw(Canvas canvas, Matrix imageMatrix, int photoWidth, int photoHeight) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Matrix matrix = getPlacement(photoWidth, photoHeight);
        if (matrix != null) {
            matrix.postConcat(imageMatrix);
            canvas.drawBitmap(bitmap, matrix, renderer.paint);
        }
    }

    public static class StickerRenderer {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        public void setFilter(ColorFilter filter) {
            paint.setColorFilter(filter);
        }
    }
}
