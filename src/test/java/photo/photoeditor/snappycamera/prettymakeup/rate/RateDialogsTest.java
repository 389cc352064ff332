package photo.photoeditor.snappycamera.prettymakeup.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.miribex.face.rate.dialog.LibRate2RateDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import photo.photoeditor.snappycamera.prettymakeup.R;
import photo.photoeditor.snappycamera.prettymakeup.view.RateView;

@RunWith(RobolectricTestRunner.class)
public class RateDialogsTest {

    private static FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rateViewOkAsksToRateAndTheStoreOpens() {
        FragmentActivity activity = activity();
        RateView view = new RateView(activity);
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(view);

        view.findViewById(R.id.rate_ok_bt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        idle(600);
        assertNull(view.getParent());
    }

    @Test
    public void rateViewCloseFadesOutAndLeaves() {
        FragmentActivity activity = activity();
        RateView view = new RateView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view);

        view.findViewById(R.id.iv_close).performClick();
        idle(600);
        assertNull(view.getParent());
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
        dialog.findViewById(R.id.btn_positive).performClick();
        dialog.findViewById(R.id.btn_negative).performClick();
        assertEquals("positive negative", clicks.toString());
        assertTrue(dialog.isShowing());
    }
}
