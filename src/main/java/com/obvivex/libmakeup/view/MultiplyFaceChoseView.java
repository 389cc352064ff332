/*
 * Overlay for an image view that dims everything except the detected faces and lets the user pick
 * one by tapping. Face rectangles come from the shared FaceInfoHolder in image coordinates. Each
 * draw or hit test maps them to view coordinates through the current image matrix of the given
 * MatrixSource, so the overlay follows the image as that matrix changes. Drawing cuts a clear hole
 * per face in a dark layer, then adds white corner brackets. A down touch inside a mapped face
 * reports that face to the ChooseFaceListener.
 */
package com.obvivex.libmakeup.view;

import app.face.FaceInfoHolder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.obvivex.libbeautycommon.detector.SgFaceInfo;
import com.obvivex.libbeautycommon.view.SgImageView;

public class MultiplyFaceChoseView extends FrameLayout {
    private SgImageView.MatrixSource viewTransform;
    private FaceInfoHolder faceDetector;

    public MultiplyFaceChoseView(@NonNull Context context, SgImageView.MatrixSource viewTransform) {
        super(context);
        this.viewTransform = viewTransform;
        faceDetector = FaceInfoHolder.getInstance();
        // Fully transparent background, so only what onDraw paints is visible.
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        setClickable(true);
    }

    private void drawFaceFills(Canvas canvas, Paint paint){
        SgFaceInfo []faces = faceDetector.getFaces();
        for(SgFaceInfo face : faces){
            RectF rect = mapFaceRect(face.faceRect);
            canvas.drawRect(rect, paint);
        }
    }

    private void drawCornerMarks(Canvas canvas, Paint paint){
        SgFaceInfo []faces = faceDetector.getFaces();
        for(SgFaceInfo face : faces){
            RectF rect = mapFaceRect(face.faceRect);
            float rectWidth = rect.right - rect.left;
            // Each bracket arm is a quarter of the mapped face width; a 200 px wide face gets 50
            // px arms. The vertical arms reuse this width-based length.
            float partOneLen = rectWidth * 0.25f;
            Path part1 = new Path();
            part1.moveTo(rect.left, rect.top + partOneLen);
            part1.lineTo(rect.left, rect.top);
            part1.lineTo(rect.left + partOneLen, rect.top);

            Path part2 = new Path();
            part2.moveTo(rect.right - partOneLen, rect.top);
            part2.lineTo(rect.right, rect.top);
            part2.lineTo(rect.right, rect.top + partOneLen);

            Path part3 = new Path();
            part3.moveTo(rect.left, rect.bottom - partOneLen);
            part3.lineTo(rect.left, rect.bottom);
            part3.lineTo(rect.left + partOneLen, rect.bottom);

            Path part4 = new Path();
            part4.moveTo(rect.right - partOneLen, rect.bottom);
            part4.lineTo(rect.right, rect.bottom);
            part4.lineTo(rect.right, rect.bottom - partOneLen);

            canvas.drawPath(part1, paint);
            canvas.drawPath(part2, paint);
            canvas.drawPath(part3, paint);
            canvas.drawPath(part4, paint);
        }
    }

    /**
     * Returns the first face, in the holder's array order, whose mapped rectangle contains the
     * view point, or null if none does. Where faces overlap, the earlier one wins.
     */
    private SgFaceInfo findFaceAt(float x, float y){
        SgFaceInfo faces[] = faceDetector.getFaces();
        for(SgFaceInfo face : faces){
            RectF rect = mapFaceRect(face.faceRect);
            if(rect.contains(x, y)) return face;
        }
        return null;
    }

    /**
     * Turns an integer image-space rectangle into a float view-space rectangle. mapRect stores the
     * bounding box of the four mapped corners.
     */
    private RectF mapFaceRect(Rect rect){
        RectF faceRect = new RectF();
        RectF src = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        viewTransform.getImageMatrix().mapRect(faceRect, src);
        return faceRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // Alpha 204 of 255 dims the area outside the faces to 80% black.
        paint.setAlpha(204);

        // Everything up to restoreToCount is drawn into an offscreen layer, so DST_OUT erases only
        // the dim fill and not what lies beneath the view.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        /**
         * draw black background
         */
        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
        /**
         * draw hole
         */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // With DST_OUT, a fully opaque fill removes the layer's pixels inside each face rectangle,
        // leaving a clear hole.
        paint.setColor(0xFF000000);
        paint.setAlpha(255);
        drawFaceFills(canvas, paint);

        paint.setXfermode(null);
        // The Xfermode is cleared and the layer composited before the brackets are drawn, so the
        // strokes paint normally on top of the holes.
        canvas.restoreToCount(count);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        drawCornerMarks(canvas, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the down event is checked, yet every event returns true, so the overlay consumes
        // the whole gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            float x = event.getX();
            float y = event.getY();
            SgFaceInfo face = findFaceAt(x, y);
            if(face != null && chooseFaceListener != null){
                chooseFaceListener.onFaceChosen(face);
            }
        }
        return true;
    }

    private ChooseFaceListener chooseFaceListener;

    public void setChooseFaceListener(ChooseFaceListener chooseFaceListener) {
        this.chooseFaceListener = chooseFaceListener;
    }

    public interface ChooseFaceListener{
        void onFaceChosen(SgFaceInfo face);
    }
}
