/*
 * Robolectric tests of the rate prompts: RateView, LibRate2RateDialog, LibRate2StarDialogLottie,
 * RateDialogFragment1 and the older RateDialogFragment. Each test builds a FragmentActivity, shows
 * one prompt, and clicks its stars or buttons. The outcome is then read from the activity shadow's
 * queue of started intents, from view visibility, or from whether the prompt is still showing or
 * added. idle() moves the main looper's clock so delayed removals and fades finish, and
 * startedAction() turns the next started intent into one string. Low star counts are expected to
 * lead to feedback and five stars to the store page.
 */
package photo.photoeditor.snappycamera.prettymakeup.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.miribex.face.rate.dialog.LibRate2RateDialog;
import com.miribex.face.rate.dialog.LibRate2StarDialogLottie;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import util.PrefsUtils;

import photo.photoeditor.snappycamera.prettymakeup.R;
import photo.photoeditor.snappycamera.prettymakeup.view.RateView;

@RunWith(RobolectricTestRunner.class)
public class RateDialogsTest {

    /**
     * setup() takes the activity through create, start and resume, so it is visible and has a
     * support fragment manager for the fragment tests.
     */
    private static FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Moves the looper clock forward by ms and runs every task due by then; idle(0) runs only the
     * tasks that are already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rateViewOkAsksToRateAndTheStoreOpens() {
        FragmentActivity activity = activity();
        RateView view = new RateView(activity);
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The view is added to the content frame so that its later removal shows as a null
        // getParent().
        content.addView(view);

        view.findViewById(R.id.rate_ok_bt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate_title), shadowOf(dialog).getTitle().toString());
        // The positive button is expected to open this package's store page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted before the started intent is read.
        idle(0);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // 600 ms covers the delay before the view takes itself out of the content frame.
        idle(600);
        assertNull(view.getParent());
    }

    @Test
    public void rateViewCloseFadesOutAndLeaves() {
        FragmentActivity activity = activity();
        RateView view = new RateView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view);

        // Close starts the fade-out.
        view.findViewById(R.id.iv_close).performClick();
        // a cancel tap during the fade leaves it to the one removal
        view.findViewById(R.id.rate_cancel_bt).performClick();
        // The fade and the single removal finish within 600 ms.
        idle(600);
        assertNull(view.getParent());
        // Neither the close tap nor the cancel tap opened an alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void libRate2DialogHandsEachButtonToItsListener() {
        final StringBuilder clicks = new StringBuilder();
        LibRate2RateDialog dialog = new LibRate2RateDialog(activity());
        dialog.showDialog(new LibRate2RateDialog.OnBtnClickListener() {
            @Override
            public void onPositiveClick() {
                clicks.append("positive ");
            }

            @Override
            public void onNegativeClick() {
                clicks.append("negative");
            }
        });
        // Each button calls only its own listener method, so the text reads "positive negative".
        dialog.findViewById(R.id.btn_positive).performClick();
        dialog.findViewById(R.id.btn_negative).performClick();
        assertEquals("positive negative", clicks.toString());
        // Neither click dismisses the dialog.
        assertTrue(dialog.isShowing());
    }
    private static String startedAction(FragmentActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void rateDialogLowStarsLeadToFeedbackAndFiveStarsToTheStore() {
        FragmentActivity activity = activity();
        RateDialogFragment1 dialog = new RateDialogFragment1();
        dialog.show(activity.getSupportFragmentManager(), "rate");
        // show() commits its fragment transaction asynchronously; idle(0) runs it so that
        // getView() is not null.
        idle(0);
        View root = dialog.getView();

        // Three stars show the medium face and the feedback button, and hide the rate button.
        root.findViewById(R.id.start_3).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.medium_emoticon).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rate_dialog_feedback).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rate_dialog_rate).getVisibility());

        // Moving to five stars swaps the feedback button for the rate button.
        root.findViewById(R.id.start_5).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.happy_emoticon).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rate_dialog_feedback).getVisibility());
        root.findViewById(R.id.rate_dialog_rate).performClick();
        idle(0);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + activity.getPackageName(), startedAction(activity));
        // Rating also dismisses the fragment.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void rateDialogFeedbackOpensTheMailAndCloseOnlyCloses() {
        FragmentActivity activity = activity();
        RateDialogFragment1 dialog = new RateDialogFragment1();
        dialog.show(activity.getSupportFragmentManager(), "rate");
        idle(0);
        dialog.getView().findViewById(R.id.start_1).performClick();
        // With one star, feedback is expected to start a chooser and dismiss the fragment.
        dialog.getView().findViewById(R.id.rate_dialog_feedback).performClick();
        idle(0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isAdded());

        // A second fragment under the same tag checks that close only dismisses; the chooser
        // intent was already taken from the queue above.
        RateDialogFragment1 again = new RateDialogFragment1();
        again.show(activity.getSupportFragmentManager(), "rate");
        idle(0);
        again.getView().findViewById(R.id.rate_dialog_close).performClick();
        idle(0);
        assertFalse(again.isAdded());
        // null shows that nothing was started after the chooser.
        assertNull(startedAction(activity));
    }

    @Test
    public void olderRateDialogFeedbackForFewStarsAndStoreForFive() {
        FragmentActivity activity = activity();
        RateDialogFragment dialog = new RateDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "rate");
        idle(0);
        View root = dialog.getView();
        // The older fragment uses different ids; two stars show feedback and hide rate.
        root.findViewById(R.id.star2).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_feeback).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_rate).getVisibility());
        root.findViewById(R.id.star5).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.btn_feeback).getVisibility());
        root.findViewById(R.id.btn_rate).performClick();
        idle(0);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + activity.getPackageName(), startedAction(activity));
        assertFalse(dialog.isAdded());
    }
    @Test
    public void starDialogMailsFeedbackForFewStarsAndCountsItsShows() {
        FragmentActivity activity = activity();
        // A one-element array lets the lambda store the star count; -1 means the callback was
        // never called.
        final int[] rated = {-1};
        LibRate2StarDialogLottie dialog = new LibRate2StarDialogLottie(activity);
        dialog.showDialog("help@example.com", "Makeup feedback", star -> rated[0] = star);
        ViewGroup stars = dialog.findViewById(R.id.star_Anim);
        Button rate = dialog.findViewById(R.id.btn_rate);

        // With no star chosen, the rate button does nothing and the dialog stays open.
        rate.performClick();
        assertTrue(dialog.isShowing());
        // Child 2 is the third star, so the callback later receives 3.
        stars.getChildAt(2).performClick();
        assertEquals(activity.getString(R.string.lib2_face_rate_rate_star_btn_txt), rate.getText().toString());
        rate.performClick();

        assertEquals(3, rated[0]);
        // The started intent carries the mail intent in its EXTRA_INTENT extra, as a chooser does;
        // the inner intent holds the address as a mailto URI, and the subject.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertEquals("Makeup feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(dialog.isShowing());
        // One showDialog call leaves the show counter in the face_rate preferences at 1.
        assertEquals(1, PrefsUtils.getInt(activity, "face_rate", "rate_star_times"));
    }

    @Test
    public void starDialogFiveStarsOpenTheStore() {
        FragmentActivity activity = activity();
        LibRate2StarDialogLottie dialog = new LibRate2StarDialogLottie(activity);
        // A null star listener is accepted on the five-star path.
        dialog.showDialog("help@example.com", "Makeup feedback", null);
        ((ViewGroup) dialog.findViewById(R.id.star_Anim)).getChildAt(4).performClick();
        // Child 4, the fifth star, changes the button text to the five-star label.
        Button rate = dialog.findViewById(R.id.btn_rate);
        assertEquals(activity.getString(R.string.lib2_face_rate_rate_star5_btn_txt), rate.getText().toString());
        rate.performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + activity.getPackageName(), startedAction(activity));
    }
}
