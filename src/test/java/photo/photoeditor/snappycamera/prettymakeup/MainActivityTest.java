/*
 * Robolectric tests for the start screen. The gallery button starts a pick-for-result, and a
 * returned photo uri is passed on to the editor as the intent's data. The camera button starts the
 * camera, while a cancelled pick leaves the screen open.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds and resumes the activity, then taps gallery, which leaves a pick intent waiting to be
     * answered.
     */
    private static MainActivity openAndPick() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_gallery).performClick();
        return activity;
    }

    @Test
    public void pickedPhotoOpensTheEditorAndCameraOpensTheCamera() {
        MainActivity activity = openAndPick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // receiveResult hands the activity the picker's answer as if the user had chosen the
        // photo; the editor must then start with that same uri as its data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeUp2Activity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getData());

        activity.findViewById(R.id.btn_camera).performClick();
        assertEquals(StickerCameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickStaysOnTheScreen() {
        MainActivity activity = openAndPick();
        // A cancel with null data must neither crash nor finish the activity.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
    }
}
