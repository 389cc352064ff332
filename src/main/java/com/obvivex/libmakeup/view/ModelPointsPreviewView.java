/*
 * Draws the model face bitmap at one dp per bitmap pixel, shifted so the touched landmark sits at
 * the view's center, then marks each landmark listed in the trim indexes with a dot.
 * ModelFacePoints gives points as fractions of the bitmap size. They are scaled to bitmap pixels,
 * then mapped to view pixels through one Matrix that is rebuilt every frame. Nothing is drawn
 * until both the face points and the trim indexes are set.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import util.DensityUtil;

import com.obvivex.libmakeup.data.ModelFacePoints;

import app.makeup.util.AssetBitmapLoader;

public class ModelPointsPreviewView extends View{

    private ModelFacePoints modelFacePoints;
    private Paint paint;
    private Bitmap faceBitmap;

    private float bitmapWidth;
    private float bitmapHeight;

    private Matrix matrix;
    /**
     * Output buffer reused by every mapPoints call in onDraw, so mapping points allocates nothing
     * per frame.
     */
    private float[] mappedPoint = new float[2];

    private int []trimPointIndexes;
    private int touchPointIndex;

    private int pointRadius;
    private int touchPointRadius;

    private float scale;

    public ModelPointsPreviewView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        faceBitmap = AssetBitmapLoader.fromAsset(getResources(), "makeup/model.png");
        bitmapWidth = faceBitmap.getWidth();
        bitmapHeight = faceBitmap.getHeight();
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        matrix = new Matrix();
        pointRadius = DensityUtil.dip2px(getContext(), 4f);
        touchPointRadius = DensityUtil.dip2px(getContext(), 4.5f);
        // View pixels per bitmap pixel, so one bitmap pixel covers one dp on screen; for example,
        // this is 3 at a density of 3.
        scale = 1f * DensityUtil.dip2px(getContext(), 1f);
    }

    public ModelPointsPreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(modelFacePoints != null && trimPointIndexes != null){
            float []touchPointPos = modelFacePoints.getPoint(touchPointIndex);
            touchPointPos[0] *= bitmapWidth;
            touchPointPos[1] *= bitmapHeight;


            // The matrix scales first, then translates so the scaled touch point lands on the view
            // center. Example: scale 3 and point (0.5, 0.4) on a 400x500 bitmap give (200, 200),
            // which scales to (600, 600); in a 1080x800 view the shift is (540-600, 400-600) =
            // (-60, -200).
            matrix.setScale(scale, scale);
            float deltaX = touchPointPos[0] * scale;
            float deltaY = touchPointPos[1] * scale;
            matrix.postTranslate(getWidth() / 2 - deltaX, getHeight() / 2 - deltaY);

            canvas.drawBitmap(faceBitmap, matrix, null);

            for(int i : trimPointIndexes){
                float []point = modelFacePoints.getPoint(i);
                point[0] *= bitmapWidth;
                point[1] *= bitmapHeight;
                matrix.mapPoints(mappedPoint, point);
                // The touched landmark gets the larger radius and a pink fill. The colour is set
                // on every pass because both branches share one paint.
                if(touchPointIndex == i){
                    paint.setColor(0xFFFF4569);
                    canvas.drawCircle(mappedPoint[0], mappedPoint[1], touchPointRadius, paint);
                }else{
                    paint.setColor(0xFFFFFFFF);
                    canvas.drawCircle(mappedPoint[0], mappedPoint[1], pointRadius, paint);
                }
            }

        }
    }

    public void setModelFacePoints(ModelFacePoints modelFacePoints) {
        this.modelFacePoints = modelFacePoints;
    }

    public void setTouchPointPos(int touchPointPos) {
        this.touchPointIndex = touchPointPos;
    }

    public void setTrimPointPos(int[] trimPointPos) {
        this.trimPointIndexes = trimPointPos;
    }
}
