/*
 * Draws three dots in a row and brightens one at a time. While loading is true, a runnable
 * advances step every 150 ms, redraws the view and posts itself again.
 */
package meltavik.best.libfacestickercamera.view.loadview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download spinner of a sticker cell: three dots that pulse while loading.
 */
public class AVLoadingIndicatorView extends View {
    private static final long FRAME_MS = 150;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index from 0 to 2 of the bright dot; it wraps from 2 back to 0.
     */
    private int step;
    private boolean loading;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % 3;
            invalidate();
            if (loading) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffffffff);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        // This flag stops a second startLoading from posting a second tick chain, which would
        // double the speed.
        if (!loading) {
            loading = true;
            post(tick);
        }
    }

    public void stopLoading() {
        loading = false;
        // Clearing the flag alone would leave one tick queued; removing it stops the chain at
        // once.
        removeCallbacks(tick);
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots sit at a quarter, a half and three quarters of the width. Their radius is capped by
        // an eighth of the width and by half the height: an 80 by 20 view gets radius 10 at x 20,
        // 40 and 60.
        float r = Math.min(getWidth() / 8f, getHeight() / 2f);
        for (int i = 0; i < 3; i++) {
            // Alpha set here overrides whatever alpha the indicator colour carried.
            paint.setAlpha(i == step ? 255 : 110);
            canvas.drawCircle(getWidth() * (i + 1) / 4f, getHeight() / 2f, r, paint);
        }
    }
}
