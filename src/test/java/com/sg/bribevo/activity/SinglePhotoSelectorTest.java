/*
 * Drives the photo picker base through AIPhotoSelector, which is started with an AI material
 * extra. open() sets the activity up and then spends about a second idling the main looper, so the
 * background photo load can post its result. The tests check the grid sections and the album list,
 * the results of the gallery and camera intents, and an album pick made before loading ends.
 * pickedUri reads the "uri" extra of the next activity the selector starts.
 */
package com.sg.bribevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.util.Collections;

import org.obvivex.photoselector.service.ImageMediaItem;

import photo.photoeditor.snappycamera.prettymakeup.R;
import photo.photoeditor.snappycamera.prettymakeup.aibox.AIPhotoSelector;
import photosave.ImageSaver;

/** The picker base, through the AI box's picker. */
@RunWith(RobolectricTestRunner.class)
public class SinglePhotoSelectorTest {

    /**
     * Waits a fixed 50 rounds of 20 ms rather than polling for a condition, so a load slower than
     * about one second would leave the grid short.
     */
    private static AIPhotoSelector open() throws Exception {
        // Only the name is set on the material. It travels under the "ai_material" extra.
        com.effect.ai.beans.AIEffectBeanMaterial material = new com.effect.ai.beans.AIEffectBeanMaterial();
        material.setName("Sketch");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIPhotoSelector.class)
                .putExtra("ai_material", material);
        AIPhotoSelector selector = Robolectric.buildActivity(AIPhotoSelector.class, intent).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return selector;
    }

    private static Uri pickedUri(Activity activity) {
        // Takes the next started activity off the shadow's queue, and throws if the selector
        // started none.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra("uri");
    }

    @Test
    public void modelPhotosComeFirstAndTheModelFolderIsNoAlbum() throws Exception {
        // The user's photo is added to DCIM/Camera before the selector opens, so the background
        // load already lists it. One byte is written into the new entry.
        Uri mine = ImageSaver.insert(RuntimeEnvironment.getApplication(), "DCIM/Camera", "mine.png", "image/png");
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(mine)) {
            out.write(new byte[]{1});
        }
        AIPhotoSelector selector = open();
        RecyclerView grid = selector.findViewById(R.id.photo_list);
        // header, the three model photos, header, the user's camera photo
        assertEquals(6, grid.getAdapter().getItemCount());
        // The title names the user's album, not the model folder.
        assertEquals("Camera", ((TextView) selector.findViewById(R.id.tx_title)).getText().toString());

        // The album list fills in the background. The loop waits up to 50 rounds for its adapter
        // to be set.
        selector.findViewById(R.id.select_dir).performClick();
        for (int i = 0; i < 50 && ((RecyclerView) selector.findViewById(R.id.dir_list)).getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView dirs = selector.findViewById(R.id.dir_list);
        // Only the camera album is listed, although model photos were shown in the grid.
        assertEquals(1, dirs.getAdapter().getItemCount());
    }

    @Test
    public void systemGalleryPickGoesOnWithTheChosenPhoto() throws Exception {
        AIPhotoSelector selector = open();
        selector.findViewById(R.id.single_selector_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri chosen = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers onActivityResult with the chosen URI as data, and the selector
        // passes it on unchanged.
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen, pickedUri(selector));
    }

    @Test
    public void systemCameraShotGoesOnAfterThePermission() throws Exception {
        // The capture file is expected under getExternalFilesDir, so the storage is marked mounted
        // first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AIPhotoSelector selector = open();
        selector.findViewById(R.id.single_selector_camera).performClick();
        // no camera before the permission: the request is all that starts
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(selector).getNextStartedActivityForResult().intent.getAction());
        // The permission request was the only activity started for a result.
        assertNull(shadowOf(selector).getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result is called directly, with the 0 of PackageManager.PERMISSION_GRANTED, after
        // the shadow app has been granted the permission.
        selector.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        ShadowActivity.IntentForResult capture = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The selector names the file it wants the camera to write. One byte is written there, as
        // a camera would.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = selector.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1});
        }

        // With EXTRA_OUTPUT in use, the camera's result intent carries no data, so an empty one is
        // sent.
        shadowOf(selector).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        Uri shot = pickedUri(selector);
        // The URI passed on is the selector's own capture file under its external files dir.
        assertEquals(new File(selector.getExternalFilesDir(null), ".tmpb/capture.jpg").getPath(), shot.getPath());
    }

    @Test
    public void anAlbumPickedBeforeThePhotosHaveLoadedIsListed() {
        com.effect.ai.beans.AIEffectBeanMaterial material = new com.effect.ai.beans.AIEffectBeanMaterial();
        material.setName("Sketch");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIPhotoSelector.class).putExtra("ai_material", material);
        // only created: the background load has not posted its result to the main looper yet
        AIPhotoSelector selector = Robolectric.buildActivity(AIPhotoSelector.class, intent).create().get();
        selector.findViewById(R.id.select_dir).performClick();
        ImageMediaItem photo = new ImageMediaItem(Uri.parse("content://media/external/images/media/7"), "/sdcard/DCIM/Trip/a.jpg", "Trip");
        // Hands over a one-photo album, as the album list would; the grid then shows that single
        // photo under its album name.
        selector.onDirClick(Collections.singletonList(photo), false);
        assertEquals(1, ((RecyclerView) selector.findViewById(R.id.photo_list)).getAdapter().getItemCount());
        assertEquals("Trip", ((TextView) selector.findViewById(R.id.tx_title)).getText().toString());
    }
}
