/*
 * Robolectric tests of the AI effect flow, which runs from the effect list through the photo
 * selector and the processing screen to the share screen. Helpers build an effect material, write
 * a red PNG into the app cache as a picked photo, and poll for the next activity started. The
 * processing tests start a local AIEffectServer. The failure test points the server property at an
 * unreachable address and restores the earlier value in finally, so later tests still reach the
 * server.
 */
package photo.photoeditor.snappycamera.prettymakeup.aibox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.effect.ai.beans.AIEffectBeanMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import aiserver.AIEffectServer;
import photo.photoeditor.snappycamera.prettymakeup.R;
import photo.photoeditor.snappycamera.prettymakeup.ShareActivity;

@RunWith(RobolectricTestRunner.class)
public class AIBoxTest {

    /**
     * A material named "Sketch" in group "art", passed as the "ai_material" extra to the selector
     * and the processing screen.
     */
    static AIEffectBeanMaterial material() {
        AIEffectBeanMaterial material = new AIEffectBeanMaterial();
        material.setName("Sketch");
        material.setGroup_name("art");
        return material;
    }

    /** A red picture file made as a gallery would hand it over. */
    static Uri redPicture() throws Exception {
        // The bitmap is 40×30 and filled with opaque red, so the assertions on the saved image can
        // check the width and whether the red and blue channels differ.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff0000);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the file keeps the exact red
            // pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Lets the app's threads and the main looper (with its clock) run until the activity starts another. */
    static Intent nextStarted(Activity activity) throws Exception {
        // Makes up to 200 rounds of 50 ms of looper time and 10 ms of real sleep, which is about
        // 10 s of looper time, before giving up with an AssertionError.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // reported only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void effectNeedingAFaceGivesThePhotoTipOnlyTheFirstTime() {
        AIBoxEffectListActivity list = Robolectric.buildActivity(AIBoxEffectListActivity.class).setup().get();
        RecyclerView effects = list.findViewById(R.id.ai_effect_list);
        // "Portrait" needs a face
        effects.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent first = shadowOf(list).getNextStartedActivity();
        assertEquals("Portrait", ((AIEffectBeanMaterial) first.getSerializableExtra("ai_material")).getName());
        // The first face effect opened from the list carries the flag that asks the selector to
        // show its photo tip.
        assertTrue(first.getBooleanExtra("AIBoxFirstOpenGallery", false));

        // The selector is built from the very intent the list started, so it sees the same flag.
        AIPhotoSelector selector = Robolectric.buildActivity(AIPhotoSelector.class, first).setup().get();
        assertEquals(View.VISIBLE, selector.findViewById(R.id.okTipsTv).getVisibility());
        selector.findViewById(R.id.okTipsTv).performClick();
        // A click on the tip must hide it.
        assertFalse(selector.findViewById(R.id.okTipsTv).isShown());

        effects.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The default here is true, so this passes only if the second launch carries the flag set
        // to false, not if the flag is simply missing.
        assertFalse(shadowOf(list).getNextStartedActivity().getBooleanExtra("AIBoxFirstOpenGallery", true));
    }

    @Test
    public void pickedPhotoGetsTheEffectIsSavedAsPngAndShared() throws Exception {
        AIEffectServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIPhotoSelector.class)
                .putExtra("ai_material", material());
        AIPhotoSelector selector = Robolectric.buildActivity(AIPhotoSelector.class, intent).setup().get();
        // Simulates the user picking the red file in the selector, which should start the
        // processing screen.
        selector.onPhotoClick(redPicture());
        Intent process = shadowOf(selector).getNextStartedActivity();
        assertEquals(AIBoxProcessActivity.class.getName(), process.getComponent().getClassName());

        AIBoxProcessActivity activity = Robolectric.buildActivity(AIBoxProcessActivity.class, process).setup().get();
        // Processing runs off the main thread, so the test polls until the share screen is
        // started.
        Intent share = nextStarted(activity);

        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("keyShareBmpPath");
        assertTrue(path.endsWith(".png"));
        assertNotNull(share.getStringExtra("keyShareBmp"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The width matches the 40 pixel input, so the result keeps the photo's size.
        assertEquals(40, saved.getWidth());
        int pixel = saved.getPixel(20, 15);
        // The input pixel is pure red, with red 255 and blue 0, so equal red and blue channels at
        // the centre show that the effect changed the colours toward grey.
        assertEquals("grey", (pixel >> 16) & 0xff, pixel & 0xff);
        // The processing screen finishes once it has handed off to the share screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableAiServerLeavesTheUserOnTheScreenWithAMessage() throws Exception {
        // The address returned by start() is kept so the property can be restored in finally.
        String server = AIEffectServer.start();
        // Port 1 on localhost is used as an address where the test expects nothing to be
        // listening, so the request fails.
        System.setProperty(AIEffectServer.PROPERTY, "http://localhost:1/");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIBoxProcessActivity.class)
                    .putExtra("uri", redPicture()).putExtra("ai_material", material());
            AIBoxProcessActivity activity = Robolectric.buildActivity(AIBoxProcessActivity.class, intent).setup().get();
            // Polls for up to 100 rounds until a toast appears, instead of waiting a fixed time.
            for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertEquals(activity.getString(R.string.ai_process_failed), ShadowToast.getTextOfLatestToast());
            // On failure the loading overlay is hidden and the activity stays open, so the user
            // can try again.
            assertEquals(View.GONE, activity.findViewById(R.id.loadingIndicatorRL).getVisibility());
            assertFalse(activity.isFinishing());
        } finally {
            System.setProperty(AIEffectServer.PROPERTY, server);
        }
    }
}
