/*
 * Draws a ring that fills clockwise from twelve o'clock while a ValueAnimator runs from 0 to 1
 * over the given seconds, then calls the listener once the run ends on its own. start first
 * cancels any run in progress. The animator's update callback stores the fraction and redraws, and
 * onDraw turns that fraction into a sweep angle. Each run has its own cancelled flag, so a run
 * stopped by cancel or by a new start never reports.
 */
package meltavik.best.libfacestickercamera.view.circleProgress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Collage delay: a ring fills over the given seconds and then reports the end; cancel stops it
 * without a report.
 */
public class CircleTimer extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnTimerOverListener timerOverListener;
    private ValueAnimator animator;
    /**
     * Animated progress from 0 to 1; 0 draws no arc and 1 draws the full ring.
     */
    private float fraction;

    public interface OnTimerOverListener {
        void onTimerOver();
    }

    public CircleTimer(Context context) {
        super(context);
    }

    public CircleTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleTimerOver(OnTimerOverListener listener) {
        this.timerOverListener = listener;
    }

    public void start(float seconds) {
        // Stops the previous run first; that run's listener sees the cancel and so reports
        // nothing.
        cancel();
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        // Converts seconds to milliseconds, truncating: 2.5 s gives 2500 ms.
        animator.setDuration((long) (seconds * 1000));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && timerOverListener != null) {
                    timerOverListener.onTimerOver();
                }
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the width, and the oval is inset by a full stroke: a
        // 120-pixel view gets a 10-pixel stroke on the oval from 10 to 110.
        float stroke = getWidth() / 12f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xffff4669);
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Starts at -90 degrees, which is twelve o'clock; a fraction of 0.25 sweeps 90 degrees.
        canvas.drawArc(rect, -90, 360 * fraction, false, paint);
    }
}
