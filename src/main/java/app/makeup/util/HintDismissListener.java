/*
 * Fades a hint out over 300 ms on click, then HintRemoveListener detaches it from container and
 * forwards the click to listener.
 */
package app.makeup.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

class HintDismissListener implements View.OnClickListener {

    final View hintView;
    final ViewGroup container;
    /**
     * Optional callback; when null, the hint is only removed.
     */
    final View.OnClickListener listener;

    HintDismissListener(View hintView, ViewGroup container, View.OnClickListener listener) {
        this.hintView = hintView;
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(hintView, "alpha", 1, 0);
        oa.setDuration(300);
        oa.addListener(new HintRemoveListener(HintDismissListener.this));
        oa.start();
    }
}
