/*
 * A plain white view whose startFlash fades it from opaque to transparent over 300 ms and then
 * sets it GONE.
 */
package meltavik.best.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * White flash over the preview when a photo is taken.
 */
public class TakePictureLightView extends View {
    private static final int FLASH_MS = 300;

    public TakePictureLightView(Context context) {
        this(context, null);
    }

    public TakePictureLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public void startFlash() {
        // Cancelling a fade that is still running lets a second flash restart from full white.
        animate().cancel();
        setAlpha(1f);
        animate().alpha(0f).setDuration(FLASH_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }
}
