/*
 * Animator callback that detaches the hint owned by a HintFadeOutClickListener once its fade-out
 * animation ends or repeats; start and cancel are ignored.
 */
package app.makeup.util;

import android.animation.Animator;

class HintFadeOutRemoveListener implements Animator.AnimatorListener {
    /**
     * Supplies both the hint view and the container it is removed from.
     */
    final HintFadeOutClickListener outer;

    HintFadeOutRemoveListener(HintFadeOutClickListener hintFadeOutClickListener) {
        this.outer = hintFadeOutClickListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        outer.container.removeView(outer.hintView);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        outer.container.removeView(outer.hintView);
    }
}
