/*
 * Draws a slider with zero at the middle and turns horizontal touches into a value from -100 to
 * 100. onDraw and onTouchEvent share one geometry: the thumb radius is a quarter of the height and
 * the track is inset by that radius at each end, so a touch lands where the thumb is then drawn.
 */
package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar whose zero is in the middle: -100 at the left end, 100 at the right. The track
 * between zero and the thumb is drawn in the accent colour.
 */
public class TwoWaysSeekBar extends View {
    private static final double MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double progress;
    private OnProgressChangedListener listener;

    public TwoWaysSeekBar(Context context) {
        this(context, null);
    }

    public TwoWaysSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFCCCCCC);
        activePaint.setColor(0xFFE8467C);
    }

    public void setOnSeekBarChangeListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumb without telling the listener.
     */
    public void setProgress(double progress) {
        this.progress = Math.max(-MAX, Math.min(MAX, progress));
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 4f;
        float left = radius, right = getWidth() - radius, y = getHeight() / 2f;
        float centre = (left + right) / 2f;
        // E.g. width 220, height 40: radius 10, track 10..210, centre 110, so progress 50 puts the
        // thumb at 110 + 0.5 * 100 = 160.
        float thumb = (float) (centre + progress / MAX * (right - left) / 2f);
        trackPaint.setStrokeWidth(radius / 2f);
        activePaint.setStrokeWidth(radius / 2f);
        canvas.drawLine(left, y, right, y, trackPaint);
        // Runs from centre to thumb, so it extends left for negative values and vanishes at 0.
        canvas.drawLine(centre, y, thumb, y, activePaint);
        canvas.drawCircle(thumb, y, radius, activePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float radius = getHeight() / 4f;
            // Inverse of the onDraw mapping; in the 220 x 40 example half is 100, so x 160 gives
            // (160 - 110) / 100 * 100 = 50, and a touch past either end is clamped by setProgress.
            float half = (getWidth() - 2 * radius) / 2f;
            setProgress((event.getX() - getWidth() / 2f) / half * MAX);
            if (listener != null) {
                listener.onProgressChanged(this, progress);
            }
        }
        // CANCEL ends tracking without moving the thumb, as only DOWN, MOVE and UP set progress.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onStopTrackingTouch();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(TwoWaysSeekBar seekBar, double progress);

        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }
}
