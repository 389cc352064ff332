/*
 * Feeds every touch to a GestureDetector. A tap draws a white square around the touch point for
 * 800 ms and is forwarded to the listener, and a mostly horizontal fling is forwarded as a filter
 * switch. The listener is optional: without it, taps still draw the square and flings are ignored.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch layer over the preview: a tap marks a focus square and is passed on, a horizontal swipe
 * asks for the previous or next filter.
 */
public class RectOnCamera extends View {
    /**
     * Half the square's side, in dp. At density 3 this is 108 px, which gives a 216 px square
     * drawn with a 3 dp stroke.
     */
    private static final int RECT_HALF_DP = 36;
    private static final long RECT_SHOW_MS = 800;

    private AutoFocusListener autoFocusListener;
    private GestureDetector gestureDetector;
    private Paint paint;
    private RectF focusRect;

    public interface AutoFocusListener {
        void onSingleTap(MotionEvent event);

        void onSwitchFilter(MotionEvent event, boolean isPre);
    }

    public RectOnCamera(Context context) {
        this(context, null);
    }

    public RectOnCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Claiming the down event keeps the rest of the gesture coming to this view, because
            // onTouchEvent returns the detector's result. Without it, taps and flings would never
            // be detected.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                showFocusRect(e.getX(), e.getY());
                if (autoFocusListener != null) {
                    autoFocusListener.onSingleTap(e);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector did not see the down event.
                if (e1 == null || autoFocusListener == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Only flings whose horizontal travel exceeds their vertical travel count. For
                // example, dx 200 with dy 50 switches the filter, while dx 40 with dy 120 is left
                // unhandled.
                if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    // A swipe to the right goes back to the previous filter.
                    autoFocusListener.onSwitchFilter(e2, dx > 0);
                    return true;
                }
                return false;
            }
        });
    }

    public void setIAutoFocus(AutoFocusListener listener) {
        this.autoFocusListener = listener;
    }

    private void showFocusRect(float x, float y) {
        float half = RECT_HALF_DP * getResources().getDisplayMetrics().density;
        focusRect = new RectF(x - half, y - half, x + half, y + half);
        invalidate();
        // Cancelling the pending clear first means a second tap restarts the 800 ms timer, instead
        // of an earlier clear erasing the new square early.
        removeCallbacks(clearRect);
        postDelayed(clearRect, RECT_SHOW_MS);
    }

    private final Runnable clearRect = new Runnable() {
        @Override
        public void run() {
            focusRect = null;
            invalidate();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusRect != null) {
            canvas.drawRect(focusRect, paint);
        }
    }
}
