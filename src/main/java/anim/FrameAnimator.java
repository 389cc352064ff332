package anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * Blinks the collage frame's highlight of the cell to shoot next.
 */
public class FrameAnimator {
    private static final int BLINKS = 3;

    public static void start(ImageView view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f, 1f);
        animator.setDuration(600);
        animator.setRepeatCount(BLINKS - 1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }
}
