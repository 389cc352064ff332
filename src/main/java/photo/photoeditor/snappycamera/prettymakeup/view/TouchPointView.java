/*
 * Lets the user drag the view with one finger and reports its center, in parent coordinates, to an
 * OnTouchPointListener on touch down and on every move, plus a release call on up, cancel or
 * outside touches. Dragging adds the change in raw screen position since the previous event to the
 * view's x and y. lastRawX and lastRawY carry that position from the down event through each move,
 * so a move measures correctly only after a down has set them.
 */
package photo.photoeditor.snappycamera.prettymakeup.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class TouchPointView extends View {
    /**
     * Raw screen coordinates of the previous event; raw values are used because the view moves
     * under the finger, which would shift its local coordinates.
     */
    private float lastRawX;
    private float lastRawY;
    private OnTouchPointListener touchListener;

    public TouchPointView(Context context) {
        super(context);
        initTouchListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        if (touchListener != null) {
                            touchListener.onTouchRelease();
                        }
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        if (touchListener != null) {
                            touchListener.onTouchRelease();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // New position is old position plus raw movement; e.g. x 50, last raw 300
                        // and current raw 320 move the view to x 70.
                        float dx = v.getX() + event.getRawX() - lastRawX;
                        float dy = v.getY() + event.getRawY() - lastRawY;
                        v.setX(dx);
                        v.setY(dy);
                        if (touchListener != null) {
                            // The center is read after setX and setY, so the listener gets the new
                            // position.
                            PointF pointF = getCenter();
                            touchListener.onTouchMove(pointF.x, pointF.y);
                        }
                        // Stored after the move so the next event measures only its own step.
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        if (touchListener != null) {
                            PointF pointF = getCenter();
                            touchListener.onTouchDown(pointF.x, pointF.y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchListener != null) {
                            touchListener.onTouchRelease();
                        }
                        break;
                }
                // Returning true consumes every event, including down, so the view keeps receiving
                // the move and up events of the gesture.
                return true;
            }
        });
        setClickable(true);
    }

    public TouchPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }

    public TouchPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchListener();
    }

    /**
     * getX and getY include translation, so adding half the size gives the center in the parent's
     * coordinates; e.g. x 70 and width 40 give 90. A new PointF is returned on each call.
     */
    public PointF getCenter() {
        PointF pointF = new PointF();
        pointF.x = getX() + getWidth() / 2.0F;
        pointF.y = getY() + getHeight() / 2.0F;
        return pointF;
    }

    /**
     * Passing null stops callbacks, since every call site checks for null first.
     */
    public void setTouchPointViewTouchEvent(OnTouchPointListener listener) {
        this.touchListener = listener;
    }

    public interface OnTouchPointListener {
        void onTouchRelease();

        void onTouchDown(float x, float y);

        void onTouchMove(float x, float y);
    }
}
