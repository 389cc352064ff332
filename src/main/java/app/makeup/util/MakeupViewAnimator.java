/*
 * Slides panels vertically by their own height with 200 ms TranslateAnimations, optionally
 * swallowing touches on a second view while a panel is hidden. After a slide-in, if the color-bar
 * record is missing, a RecyclerView target is scrolled to its last item and, 700 ms later, back to
 * the selected color. Only slideInUnblockingTouch clears the touch listener that
 * slideOutBlockingTouch installs, so the two work as a pair.
 */
package app.makeup.util;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import app.makeup.storage.EventReporter;
import com.obvivex.libmakeup.adapter.ColorListAdapter;

public class MakeupViewAnimator {
    public static void slideOut(final View view) {
        // Only a visible view is animated, so calling this on a hidden panel does nothing.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
            // Moves from the resting position down by the view's own height; getHeight is 0 before
            // layout, giving no visible motion.
            TranslateAnimation tr = new TranslateAnimation(0f, 0f, 0f, view.getHeight());
            tr.setDuration(200);
            view.setAnimation(tr);
            tr.start();
        }
    }

    public static void slideOutBlockingTouch(final View viewToTranslate, final View viewToIntercept) {
        // Returning true consumes every touch event on viewToIntercept until
        // slideInUnblockingTouch clears the listener.
        viewToIntercept.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Unlike slideOut, there is no visibility check, so the slide always replays.
        viewToTranslate.setVisibility(View.INVISIBLE);
        TranslateAnimation tr = new TranslateAnimation(0f, 0f, 0f, viewToTranslate.getHeight());
        tr.setDuration(200);
        viewToTranslate.setAnimation(tr);

        tr.start();
    }

    /**
     * Check-and-set of the color-bar record: true only for the first call that finds it absent,
     * whichever slide-in method makes it.
     */
    private static boolean shouldShowColorBarHint(Context ctx) {
        String value = EventReporter.getRecord(ctx, "makeup_launch_times", "first_show_color_bar");
        if (value == null) {
            EventReporter.setRecord(ctx, "makeup_launch_times", "first_show_color_bar", "has_show_color_bar");
            return true;
        }
        return false;
    }

    public static void slideIn(final View target) {
        target.setVisibility(View.VISIBLE);
        // Starts one height below the resting position and slides up to 0.
        TranslateAnimation tr = new TranslateAnimation(0f, 0f, target.getHeight(), 0f);

        tr.setDuration(200);
        target.setAnimation(tr);
        tr.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The record is consumed on the first slide-in even if target is not a
                // RecyclerView.
                if (!shouldShowColorBarHint(target.getContext())) {
                    return;
                }

                if (target instanceof RecyclerView) {
                    final RecyclerView rv = (RecyclerView) target;
                    final RecyclerView.Adapter adapter = rv.getAdapter();
                    // Math.max keeps the position at 0 for an empty adapter; with 12 items this
                    // scrolls to 11.
                    rv.smoothScrollToPosition(Math.max(0, adapter.getItemCount() - 1));
                    // A no-argument Handler posts to the looper of the calling thread, here the
                    // one running the animation callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int position = 0;
                            // Falls back to position 0 when the adapter is not a ColorListAdapter.
                            if (adapter instanceof ColorListAdapter) {
                                position = ((ColorListAdapter) adapter).getSelectedPosition();
                            }
                            rv.smoothScrollToPosition(position);
                        }
                    }, 700);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        tr.start();
    }

    public static void slideInUnblockingTouch(final View viewToTranslate, final View viewToUnIntercept) {
        // Passing null removes the blocking listener installed by slideOutBlockingTouch.
        viewToUnIntercept.setOnTouchListener(null);
        viewToTranslate.setVisibility(View.VISIBLE);
        TranslateAnimation tr = new TranslateAnimation(0f, 0f, viewToTranslate.getHeight(), 0f);

        tr.setDuration(200);
        viewToTranslate.setAnimation(tr);
        tr.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same one-time color-bar scroll as in slideIn.
                if (!shouldShowColorBarHint(viewToTranslate.getContext())) {
                    return;
                }

                if (viewToTranslate instanceof RecyclerView) {
                    final RecyclerView rv = (RecyclerView) viewToTranslate;
                    final RecyclerView.Adapter adapter = rv.getAdapter();
                    rv.smoothScrollToPosition(Math.max(0, adapter.getItemCount() - 1));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int position = 0;
                            if (adapter instanceof ColorListAdapter) {
                                position = ((ColorListAdapter) adapter).getSelectedPosition();
                            }
                            rv.smoothScrollToPosition(position);
                        }
                    }, 700);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        tr.start();
    }
}
