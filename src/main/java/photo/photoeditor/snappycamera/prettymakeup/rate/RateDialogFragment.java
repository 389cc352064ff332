/*
 * Shows a five-star rating dialog that sends low ratings to a feedback screen and a top rating to
 * the app's store page. onCreateView binds the views and routes every clickable one to onClick.
 * After 300 ms it starts a looping hint on the first star, and the first click of any kind stops
 * it through stopAnimations. Tapping a star stores rating, swaps which action button shows, and
 * runs highlightStars, which resets, fades and then pulses stars through Handler-posted runnables.
 * The rate and feedback buttons notify the optional RateListener, open their target, report a
 * fixed count and dismiss; onDestroy removes queued pulses and cancels the hint.
 */
package photo.photoeditor.snappycamera.prettymakeup.rate;

import android.animation.Animator;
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.makeup.storage.EventReporter;
import util.DensityUtil;

import photo.photoeditor.snappycamera.prettymakeup.R;

import java.util.Arrays;
import java.util.HashMap;

import feedback.FeedbackHelper;

import app.makeup.util.EventTracker;

public class RateDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Event name and parameter key that both button paths pass to EventReporter.report, always
     * with the value "100".
     */
    public static String eventName = "pretty_makeup";
    public static String shareNumKey = "pretty_makeup_share_into_num";
    /**
     * Starts an alpha animation on each given star; null or empty input does nothing. The
     * animators are started and not kept, so no other method here can cancel them.
     */
    private void fadeStars(long duration, ImageView... imageViews) {
        int count;
        if(imageViews != null && imageViews.length != 0) {
            ImageView[] views = imageViews;
            count = imageViews.length;

            for(int index = 0; index < count; ++index) {
                ImageView imageView = views[index];
                // Reference check: only the view held in stars[0] fades out and back in, while
                // every other star ends at alpha 0 and stays hidden until pulseStar restores full
                // alpha.
                if(imageView == this.stars[0]) {
                    ObjectAnimator.ofFloat(imageView, "alpha", new float[]{1.0F, 0.0F, 1.0F}).setDuration(duration).start();
                } else {
                    ObjectAnimator.ofFloat(imageView, "alpha", new float[]{1.0F, 0.0F}).setDuration(duration).start();
                }
            }

        }
    }

    /**
     * Swaps in the selected image (starImageIds[1]), or the unselected one for a star above the
     * current rating, and full alpha, undoing what fadeStars left.
     * The 0.9→1.2→1.0 scale gives a small overshoot.
     */
    private void pulseStar(ImageView star, long duration) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(star, "scaleX", new float[]{0.9F, 1.2F, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(star, "scaleY", new float[]{0.9F, 1.2F, 1.0F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{scaleX, scaleY});
        animatorSet.setDuration(duration);
        animatorSet.start();
        // indexOf gives the star's position; positions below rating get index 1. Example: with
        // rating 3, stars[0] to stars[2] get index 1 and stars[3] and stars[4] get index 0.
        star.setImageResource(this.starImageIds[Arrays.asList(this.stars).indexOf(star) < this.rating ? 1 : 0]);
        star.setAlpha(1.0F);
    }

    /**
     * Starts the view one view-height above its place and moves it down over 500 ms, then makes it
     * visible. The start offset is -getHeight(), so a view whose height is 0 appears without
     * visible movement.
     */
    private void slideInView(View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, (float)(-view.getHeight()), 0.0F);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(500L);
        view.setAnimation(translateAnimation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the looping idle hint; stopAnimations ends it, which jumps the animators to their end
     * values, and onDestroy cancels it.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    private void ensureActivity() {
        this.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
    }

    // Looping hint animation that draws attention to the first star.
    private void startIdleAnimation(long duration) {
        try {
            // Each cycle moves translateTargetView by offsets of 15 and 38 passed through
            // DensityUtil.dpToPx and back, grows scaleTargetView to 1.2x and back, and blinks
            // alphaTargetView out and in, all in step.
            ObjectAnimator translateAnimationX = ObjectAnimator.ofFloat(translateTargetView, "translationX", 
                new float[]{0.0F, DensityUtil.dpToPx(getActivity(), 15.0F), 0.0F});
            // The set duration applies to each child. With 600 ms per cycle and 1000 repeats, the
            // hint loops for about ten minutes unless stopAnimations or onDestroy ends it.
            translateAnimationX.setRepeatCount(1000);
            ObjectAnimator translateAnimationY = ObjectAnimator.ofFloat(translateTargetView, "translationY", 
                new float[]{0.0F, DensityUtil.dpToPx(getActivity(), 38.0F), 0.0F});
            translateAnimationY.setRepeatCount(1000);
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(scaleTargetView, "scaleX", new float[]{1.0F, 1.2F, 1.0F});
            objectAnimatorX.setRepeatCount(1000);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(scaleTargetView, "scaleY", new float[]{1.0F, 1.2F, 1.0F});
            objectAnimatorY.setRepeatCount(1000);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(alphaTargetView, "alpha", new float[]{1.0F, 0.0F, 1.0F});
            alphaAnimator.setRepeatCount(1000);
            animatorSet.playTogether(new Animator[]{translateAnimationX, translateAnimationY, objectAnimatorX, objectAnimatorY, alphaAnimator});
            animatorSet.setDuration(duration);
            // The interpolator set on the AnimatorSet is applied to all five children, so every
            // cycle starts slowly and speeds up.
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 is the image resetStars gives unselected stars, and index 1 is the one pulseStar
     * gives stars within the rating.
     */
    private int[] starImageIds = new int[]{2131232105, 2131232104};
    private TextView rateButton;
    private TextView feedbackButton;
    private View headerView;
    private ImageView closeButton;
    private TextView hintText;
    private int animationState = 0;
    /**
     * Filled in onCreateView from star1 to star5 in order; pulseStar and fadeStars depend on that
     * order.
     */
    private ImageView[] stars = new ImageView[5];
    /**
     * Current rating, 1 to 5, defaulting to 5. onClick sets it before selectRating, and pulseStar
     * and the feedback event read it.
     */
    private int rating = 5;
    private RateListener listener;
    /**
     * Created with the constructing thread's looper, so posted runnables run on that thread and
     * can touch the views.
     */
    private Handler handler = new Handler();
    /**
     * One runnable per star, kept as fields so onDestroy can remove each one by identity; each
     * pulses its star for 248 ms.
     */
    private Runnable star1Runnable = new Runnable() {
        public void run() {
            RateDialogFragment.this.pulseStar(RateDialogFragment.this.stars[0], 248L);
        }
    };
    private Runnable star2Runnable = new Runnable() {
        public void run() {
            RateDialogFragment.this.pulseStar(RateDialogFragment.this.stars[1], 248L);
        }
    };
    private Runnable star3Runnable = new Runnable() {
        public void run() {
            RateDialogFragment.this.pulseStar(RateDialogFragment.this.stars[2], 248L);
        }
    };
    private Runnable star4Runnable = new Runnable() {
        public void run() {
            RateDialogFragment.this.pulseStar(RateDialogFragment.this.stars[3], 248L);
        }
    };
    private Runnable star5Runnable = new Runnable() {
        public void run() {
            RateDialogFragment.this.pulseStar(RateDialogFragment.this.stars[4], 248L);
        }
    };
    private View scaleTargetView;
    private View alphaTargetView;
    private View translateTargetView;
    private boolean useAltIcon;
    private ImageView iconImage;

    /**
     * Callbacks for the three exits. onClick calls the rate and feedback callbacks before opening
     * their target, but calls onCloseClick only after dismiss.
     */
    public interface RateListener {

        void onFeedbackClick();

        void onRateClick();

        void onCloseClick();
    }

    /**
     * Stars past count get the unselected image, and the chosen ones fade for 186 ms and are then
     * pulsed in turn, 62 ms apart, starting at 186 ms. Example: count 3 resets stars[3] and
     * stars[4], fades stars[0] to stars[2], and pulses them at 186, 248 and 310 ms. A count
     * outside 1 to 5 does nothing.
     */
    private void highlightStars(int count) {
        if(count == 1) {
            this.resetStars(count);
            this.fadeStars(186L, new ImageView[]{this.stars[0]});
            this.handler.postDelayed(this.star1Runnable, 186L);
        } else if(count == 2) {
            this.resetStars(count);
            this.fadeStars(186L, new ImageView[]{this.stars[0], this.stars[1]});
            this.handler.postDelayed(this.star1Runnable, 186L);
            this.handler.postDelayed(this.star2Runnable, 248L);
        } else if(count == 3) {
            this.resetStars(count);
            this.fadeStars(186L, new ImageView[]{this.stars[0], this.stars[1], this.stars[2]});
            this.handler.postDelayed(this.star1Runnable, 186L);
            this.handler.postDelayed(this.star2Runnable, 248L);
            this.handler.postDelayed(this.star3Runnable, 310L);
        } else if(count == 4) {
            this.resetStars(count);
            this.fadeStars(186L, new ImageView[]{this.stars[0], this.stars[1], this.stars[2], this.stars[3]});
            this.handler.postDelayed(this.star1Runnable, 186L);
            this.handler.postDelayed(this.star2Runnable, 248L);
            this.handler.postDelayed(this.star3Runnable, 310L);
            this.handler.postDelayed(this.star4Runnable, 372L);
        } else if(count == 5) {
            this.resetStars(count);
            this.fadeStars(186L, new ImageView[]{this.stars[0], this.stars[1], this.stars[2], this.stars[3], this.stars[4]});
            this.handler.postDelayed(this.star1Runnable, 186L);
            this.handler.postDelayed(this.star2Runnable, 248L);
            this.handler.postDelayed(this.star3Runnable, 310L);
            this.handler.postDelayed(this.star4Runnable, 372L);
            this.handler.postDelayed(this.star5Runnable, 434L);
        }

    }

    /**
     * Acts only while any of the three hint views is VISIBLE (0). It then sets all three to GONE
     * (8) and ends the set, so later calls find nothing visible and return at once.
     */
    private void stopAnimations() {
        try {
            if(this.translateTargetView.getVisibility() == 0
                    || this.scaleTargetView.getVisibility() == 0
                    || this.alphaTargetView.getVisibility() == 0) {
                this.translateTargetView.setVisibility(8);
                this.scaleTargetView.setVisibility(8);
                this.alphaTargetView.setVisibility(8);
                this.animatorSet.end();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the rate button in only when it is not already VISIBLE, so repeated taps on star 5 do
     * not replay the slide.
     */
    private void showRateButton() {
        if(this.feedbackButton.getVisibility() != 8) {
            this.feedbackButton.setVisibility(8);
        }

        if(this.rateButton.getVisibility() != 0) {
            this.slideInView(this.rateButton);
        }

    }

    /**
     * Hides the rate button and slides the feedback button in only when it is not already VISIBLE.
     */
    private void showFeedbackButton() {
        if(this.rateButton.getVisibility() != 8) {
            this.rateButton.setVisibility(8);
        }

        if(this.feedbackButton.getVisibility() != 0) {
            this.slideInView(this.feedbackButton);
        }

    }

    /**
     * Since onCreateView turns off outside touches, a cancel here comes from the back key or a
     * cancel() call, and it is logged as close_back.
     */
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        EventTracker.sendEvent("rate_makeup", "rate_makeup", "close_back");
    }

    public void onClick(View v) {
        int id = v.getId();
        // Every click, star taps included, stops the idle hint before anything else.
        this.stopAnimations();
        if(id == R.id.close) {
            EventTracker.sendEvent("rate_makeup", "rate_makeup", "close_x");
            // The dialog is dismissed before onCloseClick runs, so the listener sees it already
            // closing.
            this.dismiss();
            if(this.listener != null) {
                this.listener.onCloseClick();
            }
        } else if(id == R.id.btn_feeback) {
            if(this.listener != null) {
                this.listener.onFeedbackClick();
            }

            // The finally block reports and dismisses whether or not showFeedback throws, and
            // because the exception is caught the tracking event below still runs.
            try {
                new FeedbackHelper(getActivity()).showFeedback();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                HashMap<String ,String> params = new HashMap<>();
                params.put(shareNumKey, String.valueOf(100));
                    EventReporter.report(getContext(), eventName, params);
                this.dismiss();
            }

            // The rating is appended to the label, so after a tap on star 2 this sends feedback_2.
            EventTracker.sendEvent("rate_makeup", "rate_makeup", "feedback_" + this.rating);
        } else if(id == R.id.btn_rate) {
            if(this.listener != null) {
                this.listener.onRateClick();
            }

            // As with feedback, a failure to open the store is caught, and the dialog still
            // reports, closes and logs rate.
            try {
                this.ensureActivity();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                HashMap<String ,String> params = new HashMap<>();
                params.put(shareNumKey, String.valueOf(100));
                EventReporter.report(getContext(), eventName, params);
                this.dismiss();
            }

            EventTracker.sendEvent("rate_makeup", "rate_makeup", "rate");
        } else {
            // Stars 1 to 4 each set the rating, style the feedback button with selector_rate and
            // white text, and show it; only star 5 shows the rate button and sends its own click
            // event first.
            if(id == R.id.star1) {
                rating = 1;
                feedbackButton.setVisibility(View.VISIBLE);
                feedbackButton.setBackgroundResource(R.drawable.selector_rate);
                feedbackButton.setTextColor(0xFFFFFFFF);
                showFeedbackButton();
                selectRating(1);
            } else if(id == R.id.star2) {
                rating = 2;
                feedbackButton.setVisibility(View.VISIBLE);
                feedbackButton.setBackgroundResource(R.drawable.selector_rate);
                feedbackButton.setTextColor(0xFFFFFFFF);
                showFeedbackButton();
                selectRating(2);
            } else if(id == R.id.star3) {

                rating = 3;
                feedbackButton.setVisibility(View.VISIBLE);
                feedbackButton.setBackgroundResource(R.drawable.selector_rate);
                feedbackButton.setTextColor(0xFFFFFFFF);
                showFeedbackButton();
                selectRating(3);
            } else if(id == R.id.star4) {
                rating = 4;
                feedbackButton.setVisibility(View.VISIBLE);
                feedbackButton.setBackgroundResource(R.drawable.selector_rate);
                feedbackButton.setTextColor(0xFFFFFFFF);
                showFeedbackButton();
                selectRating(4);
            } else if(id == R.id.star5) {

                EventTracker.sendEvent("rate_makeup", "rate_makeup", "start_5_click");

                rating = 5;
                showRateButton();
                selectRating(5);
            }

        }
    }

    /**
     * pulseStar reads the field rating rather than this argument, so the field must be set before
     * this call, as onClick does.
     */
    private void selectRating(int rating) {
        this.highlightStars(rating);
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // inflation. Feature 1 is Window.FEATURE_NO_TITLE, and a ColorDrawable of 0 is fully
        // transparent, so only the layout's own background shows.
        this.getDialog().getWindow().requestFeature(1);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Outside touches leave the dialog open, but the back key still cancels it through
        // onCancel.
        this.getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.snappycamera_dialog_rate_simple, container, false);
        this.closeButton = (ImageView)view.findViewById(R.id.close);
        this.headerView = view.findViewById(R.id.layout_header);
        this.rateButton = (TextView)view.findViewById(R.id.btn_rate);
        this.feedbackButton = (TextView)view.findViewById(R.id.btn_feeback);
        this.scaleTargetView = view.findViewById(R.id.container);
        this.alphaTargetView = view.findViewById(R.id.first_star_fg);
        this.translateTargetView = view.findViewById(R.id.first_star_layout);
        this.iconImage = (ImageView)view.findViewById(R.id.icon);
        // useAltIcon is read only here, so it must be set before the view is created to take
        // effect.
        if(this.useAltIcon) {
            this.iconImage.setImageResource(R.drawable.ico_bo);
        }

        this.hintText = (TextView)view.findViewById(R.id.rate_us_hint);

        this.stars[0] = (ImageView)view.findViewById(R.id.star1);
        this.stars[1] = (ImageView)view.findViewById(R.id.star2);
        this.stars[2] = (ImageView)view.findViewById(R.id.star3);
        this.stars[3] = (ImageView)view.findViewById(R.id.star4);
        this.stars[4] = (ImageView)view.findViewById(R.id.star5);
        this.closeButton.setOnClickListener(this);
        this.rateButton.setOnClickListener(this);
        this.feedbackButton.setOnClickListener(this);
        this.stars[0].setOnClickListener(this);
        this.stars[1].setOnClickListener(this);
        this.stars[2].setOnClickListener(this);
        this.stars[3].setOnClickListener(this);
        this.stars[4].setOnClickListener(this);
        // After 300 ms the looping hint starts, with each repeat of every animator lasting 600 ms.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                RateDialogFragment.this.startIdleAnimation(600L);
            }
        }, 300L);
        return view;
    }

    /**
     * Removes any star pulses still queued so they do not run after destroy. Unlike end, cancel
     * leaves the hint's animated properties at their current values.
     */
    public void onDestroy() {
        super.onDestroy();
        if(this.handler != null) {
            this.handler.removeCallbacks(this.star1Runnable);
            this.handler.removeCallbacks(this.star2Runnable);
            this.handler.removeCallbacks(this.star3Runnable);
            this.handler.removeCallbacks(this.star4Runnable);
            this.handler.removeCallbacks(this.star5Runnable);
        }
        this.animatorSet.cancel();

    }

    /**
     * Sets the unselected image on stars from index from to the last one. A from of 5, as with a
     * rating of 5, changes nothing.
     */
    private void resetStars(int from) {
        for(int index = from; index < this.stars.length; ++index) {
            this.stars[index].setImageResource(this.starImageIds[0]);
        }

    }

    /**
     * DialogFragment.show commits a fragment transaction, so the show event is sent before the
     * dialog is actually on screen.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
        EventTracker.sendEvent("rate_makeup", "rate_makeup", "show");
    }
}
