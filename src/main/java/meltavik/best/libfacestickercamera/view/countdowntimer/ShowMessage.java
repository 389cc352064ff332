/*
 * Shows centred white text with a black shadow and starts invisible. startShow makes the view
 * opaque and visible, then posts a hide runnable after showMs; that runnable fades alpha to zero
 * over fadeMs and then sets the view INVISIBLE. The text and both times come from the last
 * setMessage or setTimedMessage call, so set them before startShow.
 */
package meltavik.best.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Large centred message over the preview (timer seconds, filter names, levels): startShow shows
 * it, and it hides itself after its time.
 */
public class ShowMessage extends TextView {
    private static final int DEFAULT_SHOW_MS = 800;
    private int fadeMs;
    private int showMs = DEFAULT_SHOW_MS;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(fadeMs).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(INVISIBLE);
                }
            });
        }
    };

    public ShowMessage(Context context) {
        this(context, null);
    }

    public ShowMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setShadowLayer(6, 0, 0, Color.BLACK);
        setGravity(Gravity.CENTER);
        setVisibility(INVISIBLE);
    }

    public void setMessage(String message) {
        // No fade here: with fadeMs at 0, the text vanishes right after the 800 ms.
        setTimedMessage(message, 0, DEFAULT_SHOW_MS);
    }

    /**
     * The message stays showMs, then fades out over fadeMs.
     */
    public void setTimedMessage(String message, int fadeMs, int showMs) {
        setText(message);
        this.fadeMs = fadeMs;
        this.showMs = showMs;
    }

    public void startShow() {
        // Dropping the pending hide and any running fade lets a repeated call restart the full
        // showMs from opaque, instead of being cut short by the earlier hide.
        removeCallbacks(hide);
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
        postDelayed(hide, showMs);
    }
}
