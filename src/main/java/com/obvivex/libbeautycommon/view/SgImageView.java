package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted into the view, which the user can move with one finger and zoom with two
 * (from the fitted size up to getMaxScale() times it). The image matrix maps photo pixels to view
 * pixels.
 */
public class SgImageView extends View {
    private final Matrix imageMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ImageLocation imageLocation = new ImageLocation();
    private Bitmap bitmap;
    private float fitScale = 1f;
    private float lastX, lastY, lastSpan;

    public SgImageView(Context context) {
        super(context);
    }

    public SgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A picture of another size is fitted anew; one of the same size keeps the zoom.
     */
    public void setBitmap(Bitmap bitmap) {
        boolean sameSize = this.bitmap != null && bitmap != null
                && this.bitmap.getWidth() == bitmap.getWidth() && this.bitmap.getHeight() == bitmap.getHeight();
        this.bitmap = bitmap;
        if (!sameSize) {
            fitImage();
        }
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    public MatrixSource getImageInfo() {
        return this::getImageMatrix;
    }

    public ImageLocation getImageLocation() {
        return imageLocation;
    }

    /**
     * The largest zoom, relative to the fitted size.
     */
    public float getMaxScale() {
        return 4f;
    }

    /**
     * The pivot about which scaling by scale moves the view point from onto the view point to.
     */
    public float[] getScalePivot(float[] from, float[] to, float scale) {
        if (Math.abs(1f - scale) < 1e-4f) {
            return new float[]{from[0], from[1]};
        }
        return new float[]{(to[0] - scale * from[0]) / (1f - scale), (to[1] - scale * from[1]) / (1f - scale)};
    }

    public void postImageScale(float sx, float sy, float px, float py) {
        imageMatrix.postScale(sx, sy, px, py);
        invalidate();
    }

    /**
     * The shift that would bring the image at this location back to the view's bounds: centred
     * where it is smaller than the view, no gap at an edge where it is larger.
     */
    public float[] getBoundOffset(ImageLocation location) {
        if (bitmap == null) {
            return new float[2];
        }
        float[] pos = location.getLocation();
        float width = bitmap.getWidth() * location.getScale();
        float height = bitmap.getHeight() * location.getScale();
        return new float[]{boundOffset(pos[0], width, getWidth()), boundOffset(pos[1], height, getHeight())};
    }

    private static float boundOffset(float start, float size, float viewSize) {
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (start + size < viewSize) {
            return viewSize - start - size;
        }
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        imageMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        fitScale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        imageMatrix.setScale(fitScale, fitScale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * fitScale) / 2f,
                (getHeight() - bitmap.getHeight() * fitScale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, imageMatrix, paint);
        }
    }

    /**
     * One finger moves the image, two zoom it about their middle; then it is kept in bounds.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return true;
        }
        int count = event.getPointerCount();
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int used = lifted >= 0 ? count - 1 : count;
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            if (i == lifted) {
                continue;
            }
            x += event.getX(i) / used;
            y += event.getY(i) / used;
        }
        float span = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                imageMatrix.postTranslate(x - lastX, y - lastY);
                if (count > 1 && lastSpan > 0) {
                    imageLocation.update(imageMatrix);
                    float scale = Math.max(fitScale, Math.min(fitScale * getMaxScale(), imageLocation.getScale() * span / lastSpan));
                    float factor = scale / imageLocation.getScale();
                    imageMatrix.postScale(factor, factor, x, y);
                }
                imageLocation.update(imageMatrix);
                float[] offset = getBoundOffset(imageLocation);
                imageMatrix.postTranslate(offset[0], offset[1]);
                invalidate();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }

    public interface MatrixSource {
        Matrix getImageMatrix();
    }

    /**
     * Where the image sits, as of the last update(matrix): its top-left corner in view pixels and
     * its scale (view pixels per photo pixel).
     */
    public class ImageLocation {
        private final float[] values = new float[9];
        private final float[] location = new float[2];
        private float scale = 1f;

        public void update(Matrix matrix) {
            matrix.getValues(values);
            location[0] = values[Matrix.MTRANS_X];
            location[1] = values[Matrix.MTRANS_Y];
            scale = values[Matrix.MSCALE_X];
        }

        public float[] getLocation() {
            return location;
        }

        public float getScale() {
            return scale;
        }

        /**
         * The scale at which the photo fits the view.
         */
        public float getBaseScale() {
            return fitScale;
        }

        public int getImageWidth() {
            return bitmap == null ? 0 : bitmap.getWidth();
        }

        public int getImageHeight() {
            return bitmap == null ? 0 : bitmap.getHeight();
        }
    }
}
