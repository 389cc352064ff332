/*
 * Draws the bundled model photo, shifted so that one chosen face point sits at the view center,
 * then marks a list of face points on it as dots, drawing the chosen point larger and in another
 * color. The host sets the ModelFacePoints, the point list and the chosen index. Nothing is drawn
 * until the face points and the point list are both set.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miribex.libbeautycommon.util.BitmapUtil;
import com.miribex.libmakeup.data.ModelFacePoints;

import org.cyvirix.lib.screen.ScreenInfoUtil;

public class ModelPointsPreviewView extends View {

    private Bitmap modelBitmap;
    private ModelFacePoints facePoints;
    private Paint paint;
    private Matrix matrix;
    private float bitmapWidth;
    private float bitmapHeight;
    private int[] trimPoints;
    private int touchPointPos;
    private int smallRadius;
    private int bigRadius;
    private float scale;

    private float[] mappedPoints = new float[2];

    public ModelPointsPreviewView(Context context) {
        super(context);
        initResources();
    }

    public ModelPointsPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void initResources() {
        modelBitmap = BitmapUtil.loadFromAssets(getResources(), "makeup/model.png");
        bitmapWidth = modelBitmap.getWidth();
        bitmapHeight = modelBitmap.getHeight();

        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);

        matrix = new Matrix();

        smallRadius = ScreenInfoUtil.dip2px(getContext(), 4f);
        bigRadius = ScreenInfoUtil.dip2px(getContext(), 4.5f);

        // scale is the pixel size of one dp, so the model is drawn at one dp per bitmap pixel; for
        // example, density 3 gives a scale of 3.
        scale = 1;
        scale *= ScreenInfoUtil.dip2px(getContext(), 1);
    }

    public void setModelFacePoints(ModelFacePoints modelFacePoints) {
        this.facePoints = modelFacePoints;
    }

    public void setTouchPointPos(int touchPointPos) {
        this.touchPointPos = touchPointPos;
    }

    public void setTrimPointPos(int[] trimPointPos) {
        this.trimPoints = trimPointPos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (facePoints == null || trimPoints == null) {
            return;
        }

        // Coordinates are multiplied by the bitmap size, so they are treated as fractions of it;
        // for example, (0.5, 0.4) on a 400 × 500 bitmap becomes (200, 200).
        float[] pointF = facePoints.getPoint(touchPointPos);
        pointF[0] *= bitmapWidth;
        pointF[1] *= bitmapHeight;

        // setScale replaces the whole matrix on each draw, so the translation below does not stack
        // across frames.
        matrix.setScale(scale, scale);

        float scaleX = pointF[0] * scale;
        float scaleY = pointF[1] * scale;

        // center the touched point in the view
        float deltaX = (getWidth() >> 1) - scaleX;
        // For example, with scale 3 and a 1080 × 1920 view, point (200, 200) lands at (600, 600),
        // giving a shift of (-60, 360).
        float deltaY = (getHeight() >> 1) - scaleY;
        matrix.postTranslate(deltaX, deltaY);

        canvas.drawBitmap(modelBitmap, matrix, null);
        for (int pos : trimPoints) {
            float[] point = facePoints.getPoint(pos);
            point[0] *= bitmapWidth;
            point[1] *= bitmapHeight;
            // The same matrix maps each marker, so the dots stay on the drawn photo; mappedPoints
            // is reused rather than allocated for each point.
            matrix.mapPoints(mappedPoints, point);

            // Only the entry equal to touchPointPos gets the big radius and the other color; if
            // that index is not in trimPoints, no dot is highlighted.
            if (touchPointPos == pos) {
                paint.setColor(0xFFFF4569);
                canvas.drawCircle(mappedPoints[0], mappedPoints[1], bigRadius, paint);
            } else {
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(mappedPoints[0], mappedPoints[1], smallRadius, paint);
            }
        }
    }
}
