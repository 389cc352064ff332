/*
 * Exercises the photo picker screen in its two modes, which the "from_camera" extra selects. A
 * gallery pick opens the editor, a camera-mode pick is cropped into the camera's preview screen,
 * and an unreadable camera-mode pick shows a toast. open builds the screen and flushes the main
 * looper. photo writes a blank PNG into the cache directory. nextStarted polls for the next
 * launched screen, because the crop ends on a worker thread. Every photo call overwrites the same
 * cache file.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.obvivex.libbeautycommon.data.BmpData;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MkSinglePhotoSelectorActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and the test
     * can click them.
     */
    private static MkSinglePhotoSelectorActivity open(boolean fromCamera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MkSinglePhotoSelectorActivity.class)
                .putExtra("from_camera", fromCamera);
        MkSinglePhotoSelectorActivity activity = Robolectric.buildActivity(MkSinglePhotoSelectorActivity.class, intent)
                .setup().get();
        // Runs the work the activity posted while it started, so the first click does not race
        // that work.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Uri photo(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Waits for the cropper's worker thread and the main-thread callback. */
    private static Intent nextStarted(Activity activity) throws Exception {
        // The loop runs at most 100 rounds with a 20 ms sleep between them, about two seconds in
        // all. On a timeout it returns null, and the caller's getComponent() then throws.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns from the shadow's queue, so
            // each call sees a newer launch.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void aPhotoFromTheSystemGalleryOpensTheEditor() throws Exception {
        MkSinglePhotoSelectorActivity activity = open(false);
        activity.findViewById(R.id.single_selector_gallery).performClick();
        // The gallery button starts a picker for a result. receiveResult answers with that same
        // intent, so onActivityResult gets the matching request code.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Uri uri = photo(300, 400);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        Intent started = nextStarted(activity);
        assertEquals(MakeUp2Activity.class.getName(), started.getComponent().getClassName());
        // The editor receives the picked Uri unchanged under "photo_uri_img".
        assertEquals(uri, started.getParcelableExtra("photo_uri_img"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromTheCameraAPhotoIsCroppedIntoThePreviewAndBackReturnsToTheCamera() throws Exception {
        MkSinglePhotoSelectorActivity activity = open(true);
        // onPhotoClick is called directly, with no album list involved.
        activity.onPhotoClick(photo(300, 400));
        Intent started = nextStarted(activity);
        assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());
        // The ratio is height over width: 400 / 300 ≈ 1.333, checked to within 0.001.
        assertEquals(400 / 300f, started.getFloatExtra("pic_ratio", 0), 0.001f);
        assertTrue(started.getBooleanExtra("isFromAblum", false));
        // The cropped picture is handed over through the static BmpData.sCameraBmp, and it keeps
        // the 300 px width of the source.
        assertEquals(300, BmpData.sCameraBmp.getWidth());

        // The first activity has already finished, so a new camera-mode instance is built to test
        // back.
        MkSinglePhotoSelectorActivity back = open(true);
        back.findViewById(R.id.make_up_tab_back).performClick();
        Intent camera = shadowOf(back).getNextStartedActivity();
        assertEquals(StickerCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(back.isFinishing());
    }

    @Test
    public void anUnreadablePhotoFromTheCameraStaysWithAToast() throws Exception {
        MkSinglePhotoSelectorActivity activity = open(true);
        // none.png is never written, so reading it fails.
        activity.onPhotoClick(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png")));
        String sorry = "Sorry,Can not find the image";
        // Each round sleeps before idling, so a toast that a worker thread posts gets run on the
        // main looper. The loop gives up after 100 rounds.
        for (int i = 0; i < 100 && !ShadowToast.showedToast(sorry); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedToast(sorry));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After the failure the picker stays open and launches nothing.
        assertFalse(activity.isFinishing());
    }
}
