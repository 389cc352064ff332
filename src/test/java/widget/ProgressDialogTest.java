/*
 * Checks ProgressDialog.createProgressDialog. The message appears in its text view, and the
 * spinner's AnimationDrawable runs once the window has focus. With the third argument true, back
 * cancels through the given listener. An empty message hides the text view.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.obvivex.sysutillib.R;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogTest {

    @Test
    public void showsTheMessageSpinsAndCancelsOnBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record the cancel.
        final boolean[] cancelled = {false};
        ProgressDialog dialog = ProgressDialog.createProgressDialog(activity, "Saving", true, d -> cancelled[0] = true);
        dialog.show();
        assertEquals("Saving", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // The spinner is expected to start only once the window has focus, so focus is given by
        // hand.
        dialog.onWindowFocusChanged(true);
        assertTrue(((AnimationDrawable) ((ImageView) dialog.findViewById(R.id.spinnerImageView)).getBackground()).isRunning());

        dialog.onBackPressed();
        // Dialog cancel messages are posted, so the looper is drained before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }

    @Test
    public void noMessageLeavesOnlyTheSpinner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty message, false as the third argument, and no listener.
        ProgressDialog dialog = ProgressDialog.createProgressDialog(activity, "", false, null);
        assertEquals(View.GONE, dialog.findViewById(R.id.message).getVisibility());
    }
}
