/*
 * Draws a bitmap on a white background so that a chosen point of the bitmap, as placed by a base
 * matrix, lands at the view's center, nudged up and left by half of dx. Callers set the bitmap,
 * the base matrix and dx first, then call setCenter, the only setter that schedules a redraw.
 */
package photo.photoeditor.snappycamera.prettymakeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class IconImageView extends View {
    private Bitmap bitmap;
    private Paint paint = new Paint();
    private PointF center = new PointF();
    private Matrix drawMatrix = new Matrix();

    private Matrix baseMatrix = new Matrix();

    /**
     * Offset in pixels; half of it is subtracted on both axes when centering, so the default 6
     * shifts the image 3 pixels left and up.
     */
    private float dx = 6;

    public IconImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        drawMatrix.reset();
        if (bitmap != null) {
            drawMatrix.set(baseMatrix);
            // These translations apply after the base matrix, so center is in base-transformed
            // coordinates; e.g. center (100, 80), dx 6 and a 200x200 view give a net shift of (-3,
            // 17).
            drawMatrix.postTranslate(-center.x, -center.y);
            drawMatrix.postTranslate(-dx / 2, -dx / 2);
            drawMatrix.postTranslate(getWidth() / 2.0F, getHeight() / 2.0F);
            canvas.drawBitmap(bitmap, drawMatrix, paint);
        }
    }

    public IconImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IconImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * postInvalidate works from any thread, and the redraw also picks up earlier setDx,
     * setImageBitmap or setImageMatrix changes, which do not redraw on their own.
     */
    public void setCenter(float x, float y) {
        this.center.set(x, y);
        postInvalidate();
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public void setImageBitmap(Bitmap bmp) {
        this.bitmap = bmp;
    }

    public void setImageMatrix(Matrix matrix) {
        // Matrix.set copies the values, so later changes to the caller's matrix do not affect
        // drawing.
        baseMatrix.set(matrix);
    }
}
