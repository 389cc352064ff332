/*
 * Stands the framework SeekBar upright by swapping width and height when measuring and sizing, and
 * by rotating the canvas before the superclass draws. Touches do not reach the superclass: the y
 * coordinate is turned into progress here, and both listeners hear the start and end of each drag.
 */
package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the bottom is 0, the top is the maximum. Changes go through the
 * usual OnSeekBarChangeListener; the second listener hears the start and end of a drag.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * The same listener is also given to the superclass; this copy lets onTouchEvent call its
     * tracking callbacks.
     */
    private OnSeekBarChangeListener changeListener;
    private OnSeekBarChangeListener2 trackingListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        changeListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    public void setOnSeekBarChangeListener2(OnSeekBarChangeListener2 listener) {
        trackingListener = listener;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. a 40 x 300 slot is measured as a 300 x 40 horizontal bar and reported back as 40 x
        // 300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // After this, the superclass's x = 0 lies at the bottom of the view and x = height at the
        // top, so values grow upward.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(this);
                }
                if (trackingListener != null) {
                    trackingListener.onStartTrackingTouch(this);
                }
                // fall through: the touch point sets the value at once
            case MotionEvent.ACTION_MOVE:
                setProgressFromY(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgressFromY(event.getY());
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                if (trackingListener != null) {
                    trackingListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void setProgressFromY(float y) {
        // The rotation puts the left padding at the bottom and the right padding at the top, so
        // together they bound the usable height.
        int range = getHeight() - getPaddingLeft() - getPaddingRight();
        if (range <= 0) {
            return;
        }
        // E.g. height 300, paddings 10, range 280: y 150 gives (300 - 10 - 150) / 280 = 0.5, which
        // is 50 of a maximum of 100; y 5 exceeds 1 and is clamped to the maximum.
        float fraction = (getHeight() - getPaddingLeft() - y) / range;
        setProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * getMax()));
        // Repeats the swapped size change so the superclass places its track and thumb again.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    /**
     * The start and end of a drag on the bar.
     */
    public interface OnSeekBarChangeListener2 {
        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }
}
