/*
 * Animator callback for HintDismissListener's fade-out: when the fade ends it removes the hint
 * from its container, then invokes the stored click listener if one was given.
 */
package app.makeup.util;

import android.animation.Animator;

class HintRemoveListener implements Animator.AnimatorListener {
    final HintDismissListener outer;

    HintRemoveListener(HintDismissListener hintDismissListener) {
        this.outer = hintDismissListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        outer.container.removeView(outer.hintView);
        if (outer.listener != null) {
            // The listener receives null instead of a View, so it must not use its argument.
            outer.listener.onClick(null);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {
        outer.container.removeView(outer.hintView);
    }
}
