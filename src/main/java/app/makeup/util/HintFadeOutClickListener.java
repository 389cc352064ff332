/*
 * Fades hintView from alpha 1 to 0 over 300 ms when clicked; HintFadeOutRemoveListener then
 * removes it from container, with no further callback.
 */
package app.makeup.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

class HintFadeOutClickListener implements View.OnClickListener {
    final View hintView;
    final ViewGroup container;

    HintFadeOutClickListener(View hintView, ViewGroup container) {
        this.hintView = hintView;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(hintView, "alpha", 1, 0);
        oa.setDuration(300);
        // Removal waits for the animation's end so the fade can be seen.
        oa.addListener(new HintFadeOutRemoveListener(HintFadeOutClickListener.this));
        oa.start();
    }
}
