/*
 * Handles taps on the first-launch theme hint in two steps: the first tap swaps the progress
 * prompt for the trim prompt, and a later tap fades the hint out over 500 ms, after which
 * TrimHintRemoveListener removes it.
 */
package app.makeup.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.libmakeup.R;

class TrimHintClickListener implements View.OnClickListener {
    final View hintView;
    final ViewGroup container;

    TrimHintClickListener(View hintView, ViewGroup container) {
        this.hintView = hintView;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        View vTrim = hintView.findViewById(R.id.btn_trim);
        View vArrowHead = hintView.findViewById(R.id.trim_hint_arrow_head);
        // This branch runs only while both the trim button and its arrow are not visible; if
        // either is already visible, the tap dismisses the hint.
        if (vTrim.getVisibility() != View.VISIBLE && vArrowHead.getVisibility() != View.VISIBLE) {
            vTrim.setVisibility(View.VISIBLE);
            vArrowHead.setVisibility(View.VISIBLE);
            hintView.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            hintView.findViewById(R.id.progress_arrow_head).setVisibility(View.INVISIBLE);
            return;
        }

        ObjectAnimator oa = ObjectAnimator.ofFloat(hintView, "alpha", 1, 0);
        oa.setDuration(500);
        oa.addListener(new TrimHintRemoveListener(TrimHintClickListener.this));
        oa.start();

    }
}
