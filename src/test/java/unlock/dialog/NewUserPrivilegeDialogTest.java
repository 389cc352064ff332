/*
 * Checks NewUserPrivilegeDialog when the video never plays: after the click, the clock is run for
 * twelve seconds. The dialog is then closed, AdFreeState.unlockedLiveData is still false, and a
 * separate retry dialog is showing.
 */
package unlock.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.makeup.unlock.AdFreeState;

@RunWith(RobolectricTestRunner.class)
public class NewUserPrivilegeDialogTest {

    @Test
    public void videoThatNeverPlaysUnlocksNothingAndOffersARetry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewUserPrivilegeDialog dialog = new NewUserPrivilegeDialog(activity);
        dialog.show();

        dialog.findViewById(0x7f0a01b4).performClick();
        // Twelve simulated seconds in 100 ms steps, with short real sleeps so work off the main
        // thread can post back.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }

        assertFalse(dialog.isShowing());
        assertFalse(AdFreeState.unlockedLiveData.getValue());
        Dialog retry = ShadowDialog.getLatestDialog();
        // The latest dialog must be a new one, and it is recognised by holding the second id.
        assertNotSame(dialog, retry);
        assertNotNull(retry.findViewById(0x7f0a0198));
    }
}
