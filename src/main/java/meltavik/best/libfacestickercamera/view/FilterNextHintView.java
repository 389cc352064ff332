/*
 * Builds a centred, shadowed white text label and schedules its own removal from its parent three
 * seconds after it is constructed.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

/**
 * First-launch hint that a swipe on the preview changes the filter; it removes itself after a
 * few seconds.
 */
public class FilterNextHintView extends TextView {
    private static final long SHOW_MS = 3000;

    public FilterNextHintView(Context context) {
        super(context);
        setText(R.string.camera_filter_swipe_hint);
        setTextColor(Color.WHITE);
        setTextSize(16);
        setShadowLayer(4, 0, 0, Color.BLACK);
        setGravity(Gravity.CENTER);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view is removed only if by then it sits in a ViewGroup; otherwise the timer
                // does nothing and the view stays.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(FilterNextHintView.this);
                }
            }
        }, SHOW_MS);
    }
}
