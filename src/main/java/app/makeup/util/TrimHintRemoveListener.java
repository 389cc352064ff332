/*
 * Animator callback that removes the trim hint from its container when the fade started by
 * TrimHintClickListener ends or repeats; start and cancel are ignored.
 */
package app.makeup.util;

import android.animation.Animator;

class TrimHintRemoveListener implements Animator.AnimatorListener {
    /**
     * Source of the hint view and its container.
     */
    final TrimHintClickListener outer;

    TrimHintRemoveListener(TrimHintClickListener trimHintClickListener) {
        this.outer = trimHintClickListener;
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
