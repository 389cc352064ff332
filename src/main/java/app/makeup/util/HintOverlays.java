/*
 * Shows tutorial overlays by inflating a hint layout, adding it to a caller-supplied container and
 * fading it in. Dismissal goes through the listener classes in this package, which fade the hint
 * out and remove it from the same container. The theme and wig-adjust hints appear only when
 * EventReporter.getRecord returns null for their key, and the record is written before the hint is
 * shown.
 */
package app.makeup.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.makeup.storage.EventReporter;
import com.obvivex.libmakeup.R;

public class HintOverlays {
    public static void showWigStoreHint(Context ctx, final ViewGroup container, View.OnClickListener listener) {
        final View hintView = LayoutInflater.from(ctx).inflate(R.layout.view_click_wig_store_hint, null);
        container.addView(hintView);
        ObjectAnimator oa = ObjectAnimator.ofFloat(hintView, "alpha", 0, 1);
        oa.setDuration(300);
        oa.start();

        // An empty listener still makes the hint clickable, so taps on its background are consumed
        // rather than reaching views beneath it.
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        // Only the store button dismisses this hint; the caller's listener runs after the hint has
        // been removed.
        hintView.findViewById(R.id.iv_wig_store).setOnClickListener(new HintDismissListener(hintView, container, listener));
    }

    public static void showFirstLaunchThemeHint(Context ctx, final ViewGroup container) {
        String firstTimeLaunch = EventReporter.getRecord(ctx, "makeup_launch_times", "first_launch_theme");

        if (firstTimeLaunch == null) {
            // Written before the hint is inflated, so the next call finds a record and shows
            // nothing.
            EventReporter.setRecord(ctx, "makeup_launch_times", "first_launch_theme", "has_launch");
            final View hintView = LayoutInflater.from(ctx).inflate(R.layout.view_seekbar_progress_hint, null);
            container.addView(hintView);
            ObjectAnimator oa = ObjectAnimator.ofFloat(hintView, "alpha", 0, 1);
            oa.setDuration(500);
            oa.start();
            // The touch mask drives a two-tap sequence in TrimHintClickListener.
            hintView.findViewById(R.id.touch_mask_view).setOnClickListener(new TrimHintClickListener(hintView, container));
        }

    }

    public static void showWigAdjustHint(Context ctx, final ViewGroup container) {
        final String ADJUST_HAS_SHOWN = "pretty_makeup_hairstyle_adjust";
        boolean hasLaunch = markFirstShow(ctx, ADJUST_HAS_SHOWN);
        if (!hasLaunch) {
            return;
        }

        final View hintView = LayoutInflater.from(ctx).inflate(R.layout.view_wig_adjust_hint, null);
        container.addView(hintView);
        ObjectAnimator oa = ObjectAnimator.ofFloat(hintView, "alpha", 0, 1);
        oa.setDuration(300);
        oa.start();

        hintView.setOnClickListener(new HintFadeOutClickListener(hintView, container));
    }

    /**
     * Returns true and stores "has_launch" under "pretty_makeup" only when no record exists for
     * what; a repeated call with the same key returns false.
     */
    public static boolean markFirstShow(Context ctx, String what) {
        String value = EventReporter.getRecord(ctx, "pretty_makeup", what);

        if (value == null) {
            EventReporter.setRecord(ctx, "pretty_makeup", what, "has_launch");
            return true;
        }
        return false;
    }
}
