/*
 * Covers the result screens shown after a capture. PreviewActivity shows the photo placed in
 * BmpData.sCameraBmp and is checked for save, share, a failed save, editor and back.
 * VideoPreviewActivity shows a file in the DCIM camera folder and is checked for save, share and
 * discard. photo() prepares the photo screen with the 90×160 test picture. awaitStarted polls for
 * the launch that follows the background save. FullMediaStore takes the place of the media store
 * to make an insert fail. The FileProvider cache is cleared around every test.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.obvivex.libbeautycommon.data.BmpData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The camera's result screens: the photo's save, share and back, and the video's. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /** FileProvider keeps the folders it has read in a static map, which outlives each test's sandbox. */
    @Before
    @After
    public void forgetFileProviderFolders() throws Exception {
        // This reads the private static field by name through reflection. Clearing it both before
        // and after each test stops roots that were resolved against an earlier sandbox's
        // directories from being reused.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    /**
     * The loop runs up to 400 rounds of 5 ms, about two seconds, and the assert fails the test on
     * a timeout. It reads the application's queue of started activities, so it needs no activity
     * reference.
     */
    private static Intent awaitStarted() throws Exception {
        Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        return started;
    }

    private PreviewActivity photo() {
        // The picture is 90×160, and 1.7777778 ≈ 160 / 90, so the ratio extra matches the bitmap.
        BmpData.sCameraBmp = StickerCameraActivityTest.picture();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("ShareActivity", ShareActivity.class.getName()).putExtra("pic_ratio", 1.7777778f);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void savingThePhotoGoesBackToTheCamera() throws Exception {
        PreviewActivity preview = photo();
        preview.findViewById(R.id.img_save).performClick();
        assertEquals(StickerCameraActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void sharingSavesThePhotoAndHandsItToTheShareScreen() throws Exception {
        PreviewActivity preview = photo();
        preview.findViewById(R.id.ly_share).performClick();
        Intent share = awaitStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // "keyShareBmp" carries the saved image's Uri as a string, and "keyShareBmpPath" carries
        // the file path, which must point to a real file.
        assertNotNull(share.getStringExtra("keyShareBmp"));
        assertTrue(new File(share.getStringExtra("keyShareBmpPath")).isFile());
        // 90 is the test picture's width, so the shared image keeps its full size.
        assertEquals(90, share.getIntExtra("shareBmpWidth", 0));
    }

    /** A media store that takes no new picture, as when the storage is full. */
    public static class FullMediaStore extends ContentProvider {
        /**
         * Every query-style method is inert. Only insert matters: it returns null, which means no
         * row was created.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aFailedSaveTakesThePhotoOffTheScreenBeforeFreeingIt() throws Exception {
        // Registering under MediaStore.AUTHORITY sends the activity's media store inserts to
        // FullMediaStore.
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        PreviewActivity preview = photo();
        ImageView shown = preview.findViewById(R.id.img_preview);
        preview.findViewById(R.id.img_save).performClick();
        // The loop stops once the bitmap is null or recycled. The final assert accepts only null:
        // the ImageView must keep a BitmapDrawable whose bitmap was cleared, not a recycled bitmap
        // that is still shown.
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        for (int i = 0; i < 400 && bitmap != null && !bitmap.isRecycled(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        }
        assertNull(bitmap);
        assertFalse(preview.isFinishing());
    }

    @Test
    public void theEditorButtonOpensTheEditorWithThePhoto() throws Exception {
        PreviewActivity preview = photo();
        preview.findViewById(R.id.img_editor).performClick();
        // The editor launch is checked at once with no polling, so the click starts it
        // synchronously.
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MakeUp2Activity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("isFromCameraPreview", false));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void backAsksFirstAndThenReturnsToTheCamera() throws Exception {
        PreviewActivity preview = photo();
        preview.findViewById(R.id.ly_back).performClick();
        // The latest dialog is the confirm dialog, and its custom layout holds back_confirm.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.back_confirm).performClick();
        assertEquals(StickerCameraActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void theVideoResultSavesSharesOrIsDeletedOnBack() throws Exception {
        // The camera's folder, DCIM/Camera on the shared storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The file is 20 KiB of zero bytes. The assertions depend only on its path and on whether
        // it exists.
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/VID_test.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[20 * 1024]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("videopath", video.getPath()).putExtra("ShareVideoActivity", ShareActivity.class.getName())
                .putExtra("videoradio", 2);
        // One intent builds three separate screens, one for each path, because each path ends by
        // leaving its screen.
        VideoPreviewActivity result = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        result.findViewById(R.id.img_save).performClick();
        assertEquals(StickerCameraActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // Saving leaves the video file where it is.
        assertTrue(video.isFile());

        result = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        result.findViewById(R.id.ly_share).performClick();
        // Share is started for a result, with the file path in "uri". The test then feeds that
        // intent to a real ShareActivity.
        Intent share = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(video.getPath(), share.getStringExtra("uri"));
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        shareScreen.findViewById(R.id.share_btn).performClick();
        Intent send = shadowOf(shareScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        result = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        result.findViewById(R.id.ly_back).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the discard.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(StickerCameraActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The delete can finish after the camera has been launched, so the test polls for up to
        // 200 rounds of 5 ms.
        for (int i = 0; i < 200 && video.exists(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(video.exists());
    }
}
