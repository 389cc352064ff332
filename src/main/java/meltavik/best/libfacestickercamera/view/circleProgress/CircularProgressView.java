/*
 * Paints a shutter button as a translucent outer disc under a smaller opaque disc. In video mode
 * it adds an arc over the outer band whose sweep is process divided by total. process is volatile
 * and setProcess uses postInvalidate, so a recording thread can push progress while drawing stays
 * on the UI thread.
 */
package meltavik.best.libfacestickercamera.view.circleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shutter: an outer ring around an inner disc; while a video records, an arc on the ring
 * shows process out of total. setProcess may be called from any thread.
 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int mNormalColor = 0x33ffffff;
    private int mSecondColor = 0xffffffff;
    private int mVideoProcessColor = 0xffff4669;
    private volatile int process;
    private int total = 100;
    private boolean video;

    public CircularProgressView(Context context) {
        super(context);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setmNormalColor(int color) {
        this.mNormalColor = color;
        invalidate();
    }

    public void setmSecondColor(int color) {
        this.mSecondColor = color;
        invalidate();
    }

    public void setmVideoProcessColor(int color) {
        // Unlike the other colour setters, this one does not redraw; the new colour shows on the
        // next draw.
        this.mVideoProcessColor = color;
    }

    public void setProcess(int process) {
        this.process = process;
        postInvalidate();
    }

    public int getProcess() {
        return process;
    }

    public void setVideo(boolean video) {
        this.video = video;
        invalidate();
    }

    public boolean isVideo() {
        return video;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // The band is 15% of the radius: a 200-pixel view has radius 100 and a 15-pixel band.
        float ring = radius * 0.15f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mNormalColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(mSecondColor);
        canvas.drawCircle(cx, cy, radius - ring, paint);
        // A total of zero or less would divide by zero, so no arc is drawn in that case.
        if (video && total > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(mVideoProcessColor);
            // The oval is inset by half the stroke, so the stroke, centred on the oval, covers
            // exactly the outer band: from 7.5 to 192.5 for the view above.
            arcRect.set(cx - radius + ring / 2, cy - radius + ring / 2, cx + radius - ring / 2, cy + radius - ring / 2);
            // process is capped at total, so overshoot draws a full ring; a process of 30 out of a
            // total of 60 sweeps 180 degrees from twelve o'clock.
            canvas.drawArc(arcRect, -90, 360f * Math.min(process, total) / total, false, paint);
        }
    }
}
