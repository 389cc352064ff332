/*
 * Drives ShareActivity: share wraps an ACTION_SEND inside an ACTION_CHOOSER and passes the
 * "keyShareBmp" string as a Uri stream, and back finishes the screen with result code 1.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void offersTheSavedPictureToTheSystemShareAndReturnsOne() {
        // The path extra names a file that need not exist. The test checks only the Uri string
        // that reaches the send intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("keyShareBmp", "content://media/external/images/media/3")
                .putExtra("keyShareBmpPath", "/sdcard/DCIM/Pretty Makeup/IMG_1.png");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        activity.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/3"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.share_back).performClick();
        assertTrue(activity.isFinishing());
        // 1 is the value of Activity.RESULT_FIRST_USER, not RESULT_OK, which is -1.
        assertEquals(1, shadowOf(activity).getResultCode());
    }
}
