/*
 * Shows a rating dialog with five tappable stars, face icons and one action button, then routes
 * the user either to the app's store page or to a feedback screen. onCreateView binds every view
 * and routes all clicks to onClick. It also schedules a looping hint animation on the pointer,
 * glow and fifth star. Each click first stops that hint. A star click stores selectedRating, picks
 * the icon and button, and queues staggered Runnables on the shared handler that fade and re-pulse
 * the stars. The rate, feedback and close actions log events, notify the listener and dismiss;
 * onDestroy clears queued Runnables and the animator set.
 */
package photo.photoeditor.snappycamera.prettymakeup.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.makeup.storage.EventReporter;
import util.DensityUtil;

import java.util.Arrays;
import java.util.HashMap;

import feedback.FeedbackHelper;

import app.makeup.util.EventTracker;

import photo.photoeditor.snappycamera.prettymakeup.R;

public class RateDialogFragment1 extends DialogFragment implements View.OnClickListener {

    private ImageView rateButton;
    private ImageView feedbackButton;
    private ImageView closeButton;
    private ImageView sadIcon;
    private ImageView mediumIcon;
    private ImageView happyIcon;
    private ImageView hintIcon;
    /**
     * Ordered left to right; pulseStar uses the array index (0–4) to compare a star with
     * selectedRating.
     */
    private ImageView[] stars = new ImageView[5];
    /**
     * Index 0 is the unselected drawable and index 1 the selected one, chosen by pulseStar and
     * resetStars.
     */
    private int[] starResIds = {R.drawable.new_star_un_select_icon, R.drawable.new_star_selected};
    /**
     * Starts at 5 so the rating matches the idle hint on the fifth star; it is also appended to
     * the feedback event name, e.g. "feedback_5".
     */
    private int selectedRating = 5; // 默认5星
    private View glowView;
    private View pointerView;
    /**
     * Created once and reused by startIdleAnimation, stopAnimations and onDestroy.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Queues the delayed idle start and every star pulse; it is bound to the looper of the thread
     * that builds the fragment.
     */
    private Handler handler = new Handler();

    /**
     * Passed with shareIntoNumKey to EventReporter when the rate or feedback action finishes.
     */
    public static String eventName = "pretty_makeup";
    public static String shareIntoNumKey = "pretty_makeup_share_into_num";

    // 监听器
    public interface RateDialogListener {
        void onFeedbackClick();

        void onRateClick();

        void onCloseClick();
    }

    /**
     * Checked for null before each callback, so the dialog still works when no listener is set.
     */
    private RateDialogListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is removed and the background made fully transparent, so only the
        // inflated layout is drawn.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Outside taps do not close the dialog, so the back key (logged in onCancel) and the close
        // button are the ways to leave it.
        getDialog().setCanceledOnTouchOutside(false);

        View root = inflater.inflate(R.layout.new_rate_dialog_layout, container, false);
        closeButton = root.findViewById(R.id.rate_dialog_close);
        rateButton = root.findViewById(R.id.rate_dialog_rate);
        feedbackButton = root.findViewById(R.id.rate_dialog_feedback);

        glowView = root.findViewById(R.id.glow_view);
        pointerView = root.findViewById(R.id.pointer_view);
        sadIcon = root.findViewById(R.id.sad_emoticon);
        mediumIcon = root.findViewById(R.id.medium_emoticon);
        happyIcon = root.findViewById(R.id.happy_emoticon);
        hintIcon = root.findViewById(R.id.rate_revise_hint);
        stars[0] = root.findViewById(R.id.start_1);
        stars[1] = root.findViewById(R.id.start_2);
        stars[2] = root.findViewById(R.id.start_3);
        stars[3] = root.findViewById(R.id.start_4);
        stars[4] = root.findViewById(R.id.start_5);

        closeButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        stars[0].setOnClickListener(this);
        stars[1].setOnClickListener(this);
        stars[2].setOnClickListener(this);
        stars[3].setOnClickListener(this);
        stars[4].setOnClickListener(this);


        // The 300 ms delay passes 600 ms as the length of each cycle of the idle hint.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startIdleAnimation(300L * 2);
            }
        }, 300);

        return root;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Logged after super.show, so the event is recorded only when show was not interrupted by
        // an exception.
        EventTracker.logEvent("rate_makeup", "rate_makeup", "show");
    }

    /**
     * Opens the app's page in the store.
     */
    private void touchActivity() {
        // If no app handles the market: URI, startActivity throws; onClick's catch logs it, and
        // its finally block still reports and dismisses.
        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // removeCallbacksAndMessages(null) below already clears everything queued on this
            // handler, including these five.
            handler.removeCallbacks(pulseStarOne);
            handler.removeCallbacks(pulseStarTwo);
            handler.removeCallbacks(pulseStarThree);
            handler.removeCallbacks(pulseStarFour);
            handler.removeCallbacks(pulseStarFive);
            handler.removeCallbacksAndMessages(null);
        }
        animatorSet.cancel();
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // Runs for every click, including stars, so any interaction hides the pointer and glow and
        // ends the idle hint.
        stopAnimations();
        if (clickId == R.id.rate_dialog_close) {
            EventTracker.logEvent("rate_makeup", "rate1_makeup", "close_x");
            // The dialog is dismissed before onCloseClick, unlike the feedback and rate branches,
            // which notify the listener first.
            this.dismiss();
            if (listener != null) {
                this.listener.onCloseClick();
            }
        } else if (clickId == R.id.rate_dialog_feedback) {
            // 跳转到反馈
            if (this.listener != null) {
                this.listener.onFeedbackClick();
            }
            try {
                FeedbackHelper helper = new FeedbackHelper(getActivity());
                helper.open();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In finally, so the report and the dismiss happen whether or not the feedback
                // screen opened.
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put(shareIntoNumKey, String.valueOf(100));
                EventReporter.report(getContext(), eventName, eventMap);
                this.dismiss();
            }
            EventTracker.logEvent("rate_makeup", "rate1_makeup", "feedback_" + selectedRating);
        } else if (clickId == R.id.rate_dialog_rate) {
            if (this.listener != null) {
                this.listener.onRateClick();
            }
            try {
                this.touchActivity();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The same report as the feedback branch, with value "100" under shareIntoNumKey,
                // sent even if the store page failed to open.
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put(shareIntoNumKey, String.valueOf(100));
                EventReporter.report(getContext(), eventName, eventMap);
                this.dismiss();
            }
            EventTracker.logEvent("rate_makeup", "rate1_makeup", "rate");
        } else if (clickId == R.id.start_1) {
            // 1星
            selectedRating = 1;
            sadIcon.setVisibility(View.GONE);
            happyIcon.setVisibility(View.GONE);
            hintIcon.setVisibility(View.GONE);
            mediumIcon.setVisibility(View.VISIBLE);
            showFeedbackButton();
            showStars(1);
        } else if (clickId == R.id.start_2) {
            // 2星
            selectedRating = 2;
            hintIcon.setVisibility(View.GONE);
            sadIcon.setVisibility(View.GONE);
            mediumIcon.setVisibility(View.VISIBLE);
            happyIcon.setVisibility(View.GONE);
            showFeedbackButton();
            showStars(2);
        } else if (clickId == R.id.start_3) {
            // 3星
            selectedRating = 3;
            hintIcon.setVisibility(View.GONE);
            sadIcon.setVisibility(View.GONE);
            mediumIcon.setVisibility(View.VISIBLE);
            happyIcon.setVisibility(View.GONE);
            showFeedbackButton();
            showStars(3);
        } else if (clickId == R.id.start_4) {
            // 4星
            selectedRating = 4;
            hintIcon.setVisibility(View.GONE);
            sadIcon.setVisibility(View.GONE);
            mediumIcon.setVisibility(View.VISIBLE);
            happyIcon.setVisibility(View.GONE);
            showFeedbackButton();
            showStars(4);
        } else if (clickId == R.id.start_5) {
            EventTracker.logEvent("rate_makeup", "rate1_makeup", "start_5_click");
            // 5星
            selectedRating = 5;
            hintIcon.setVisibility(View.GONE);
            // Every star branch hides the sad icon and the hint, so neither shows again after the
            // first star tap.
            sadIcon.setVisibility(View.GONE);
            mediumIcon.setVisibility(View.GONE);
            happyIcon.setVisibility(View.VISIBLE);
            showRateButton();
            showStars(5);
        }
    }

    private void showStars(int rating) {
        showStarsUpTo(rating);
    }

    private void showRateButton() {
        // The visibility checks keep slideIn from replaying; tapping star 5 twice slides the rate
        // button in only the first time.
        if (feedbackButton.getVisibility() != View.GONE) {
            feedbackButton.setVisibility(View.GONE);
        }
        if (rateButton.getVisibility() != View.VISIBLE) {
            slideIn(rateButton);
        }
    }

    private void showFeedbackButton() {
        // Moving from 1 star to 3 leaves the feedback button in place, because it is already
        // visible.
        if (rateButton.getVisibility() != View.GONE) {
            rateButton.setVisibility(View.GONE);
        }
        if (feedbackButton.getVisibility() != View.VISIBLE) {
            slideIn(feedbackButton);
        }
    }

    private void slideIn(View view) {
        // The y offset is read before the view becomes visible. The slide starts one view height
        // above the final spot and moves down over 500 ms.
        TranslateAnimation translateAnim = new TranslateAnimation(0f, 0f, -view.getHeight(), 0f);
        translateAnim.setInterpolator(new LinearInterpolator());
        translateAnim.setDuration(500);
        view.setAnimation(translateAnim);
        view.setVisibility(View.VISIBLE);
    }

    private Runnable pulseStarOne = new Runnable() {
        @Override
        public void run() {
            // 31 * 8 gives 248 ms per pulse; the same length is used for all five stars.
            pulseStar(stars[0], 31 * 8L);
        }
    };

    private Runnable pulseStarTwo = new Runnable() {
        @Override
        public void run() {
            pulseStar(stars[1], 31 * 8L);
        }
    };

    private Runnable pulseStarThree = new Runnable() {
        @Override
        public void run() {
            pulseStar(stars[2], 31 * 8L);
        }
    };

    private Runnable pulseStarFour = new Runnable() {
        @Override
        public void run() {
            pulseStar(stars[3], 31 * 8L);
        }
    };

    private Runnable pulseStarFive = new Runnable() {
        @Override
        public void run() {
            pulseStar(stars[4], 31 * 8L);
        }
    };

    private void pulseStar(ImageView starView, long duration) {
        // The star swaps at once to the selected drawable, or the unselected one above the current
        // rating, while the scale runs 0.9 → 1.2 → 1.0.
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(starView, "scaleX", 0.9f, 1.2f, 1.0f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(starView, "scaleY", 0.9f, 1.2f, 1.0f);
        AnimatorSet starScaleAnim = new AnimatorSet();
        starScaleAnim.playTogether(scaleAnimatorX, scaleAnimatorY);
        starScaleAnim.setDuration(duration);
        starScaleAnim.start();
        // The drawable is picked from selectedRating at run time, not when the pulse was queued.
        // After going from 5 to 2 stars, pulses still pending for stars 3–5 show them unselected.
        starView.setImageResource(starResIds[Arrays.asList(stars).indexOf(starView) < selectedRating ? 1 : 0]);
        // Restores the full opacity that fadeStars took away from stars other than the first.
        starView.setAlpha(1.0f);
    }

    private void fadeStars(long duration, ImageView... starViews) {
        if (starViews == null || starViews.length == 0) {
            return;
        }
        for (ImageView star : starViews) {
            ObjectAnimator fadeAnimator;
            if (star == stars[0]) {
                // The first star fades out and back in by itself because its pulse starts when the
                // fade ends. The other stars stay at alpha 0 until their later pulse resets them.
                fadeAnimator = ObjectAnimator.ofFloat(star, "alpha", 1.0f, 0.0f, 1.0f);
                fadeAnimator.setDuration(duration).start();
            } else {
                fadeAnimator = ObjectAnimator.ofFloat(star, "alpha", 1.0f, 0.0f);
                fadeAnimator.setDuration(duration).start();
            }
        }
    }

    private void resetStars(int startIndex) {
        // With rating r, indices r to 4 become unselected right away. Rating 2 clears stars[2..4],
        // and rating 5 clears none.
        for (int i = startIndex; i < stars.length; i++) {
            stars[i].setImageResource(starResIds[0]);
        }
    }

    /**
     * The fade lasts 186 ms (31 * 6), and pulses start at 186, 248, 310, 372 and 434 ms for stars
     * 1 to 5. Only the first `rating` stars are animated, and values outside 1–5 do nothing.
     */
    private void showStarsUpTo(int rating) {
        if (rating == 1) {
            resetStars(rating);
            fadeStars(31 * 6L, stars[0]);
            // Quick repeated taps queue more Runnables without removing earlier ones, so older
            // pulses may still fire; pulseStar reads the current rating, so the drawables stay
            // consistent.
            handler.postDelayed(pulseStarOne, 31 * 6L);
        } else if (rating == 2) {
            resetStars(rating);
            fadeStars(31 * 6L, stars[0], stars[1]);
            handler.postDelayed(pulseStarOne, 31 * 6L);
            handler.postDelayed(pulseStarTwo, 31 * 8L);
        } else if (rating == 3) {
            resetStars(rating);
            fadeStars(31 * 6L, stars[0], stars[1], stars[2]);
            handler.postDelayed(pulseStarOne, 31 * 6L);
            handler.postDelayed(pulseStarTwo, 31 * 8L);
            handler.postDelayed(pulseStarThree, 31 * 10L);
        } else if (rating == 4) {
            resetStars(rating);
            fadeStars(31 * 6L, stars[0], stars[1], stars[2], stars[3]);
            handler.postDelayed(pulseStarOne, 31 * 6L);
            handler.postDelayed(pulseStarTwo, 31 * 8L);
            handler.postDelayed(pulseStarThree, 31 * 10L);
            handler.postDelayed(pulseStarFour, 31 * 12L);
        } else if (rating == 5) {
            resetStars(rating);
            fadeStars(31 * 6L, stars[0], stars[1], stars[2], stars[3], stars[4]);
            handler.postDelayed(pulseStarOne, 31 * 6L);
            handler.postDelayed(pulseStarTwo, 31 * 8L);
            handler.postDelayed(pulseStarThree, 31 * 10L);
            handler.postDelayed(pulseStarFour, 31 * 12L);
            handler.postDelayed(pulseStarFive, 31 * 14L);
        }
    }

    private void startIdleAnimation(long duration) {
        try {
            // The pointer moves 15 dp right and 38 dp down and back. Each keyframe list returns to
            // its start, so every cycle ends where it began.
            ObjectAnimator move1 = ObjectAnimator.ofFloat(pointerView, "translationX", 0F,
                    DensityUtil.dp2px(getActivity(), 15.0F), 0F);
            // A repeat count of 1000 means 1001 runs. At 600 ms each, the hint lasts about ten
            // minutes unless stopped.
            move1.setRepeatCount(1000);
            ObjectAnimator move2 = ObjectAnimator.ofFloat(pointerView, "translationY", 0F,
                    DensityUtil.dp2px(getActivity(), 38.0F), 0F);
            move2.setRepeatCount(1000);
            ObjectAnimator scale = ObjectAnimator.ofFloat(stars[4], "scaleX", 1F, 0.76F, 1F);
            scale.setRepeatCount(1000);
            ObjectAnimator scale2 = ObjectAnimator.ofFloat(stars[4], "scaleY", 1F, 0.76F, 1F);
            scale2.setRepeatCount(1000);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(glowView, "alpha", 1F, 0F, 1F);
            alphaAnim.setRepeatCount(1000);
            animatorSet.playTogether(move1, move2, scale, scale2, alphaAnim);
            // The set's duration overrides each child's, so all five animators share one cycle
            // length and stay in step.
            animatorSet.setDuration(duration);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void stopAnimations() {
        try {
            pointerView.setVisibility(View.GONE);
            glowView.setVisibility(View.GONE);
            // end() jumps each animator to its final values: zero translation, full scale and full
            // alpha, so star 5 is not left shrunk.
            animatorSet.end();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached by back or other cancels; the close button goes through dismiss instead and logs
        // "close_x".
        EventTracker.logEvent("rate_makeup", "rate1_makeup", "close_back");
    }
}
