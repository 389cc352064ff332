/*
 * saveBitmap runs write on a new thread. write builds the folder from the SaveDIR name and the
 * app's label, adds a media-store entry through insert, and streams the compressed bytes into it,
 * deleting the entry on failure. getPath then reads the file path back, and the outcome is posted
 * to a main-looper handler.
 */
package photosave;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import java.io.File;
import java.io.OutputStream;

import photosave.listener.ImageSaveCallback;

/**
 * Writes a bitmap as PNG or JPEG into a shared folder (DCIM/&lt;app name&gt;) through the media
 * store, off the main thread; the callback hears the file's path and its media Uri on the main
 * thread.
 */
public class ImageSaver {

    public static void saveBitmap(final Context context, final Bitmap bitmap, final SaveDIR dir,
                                  final Bitmap.CompressFormat format, final ImageSaveCallback callback) {
        // Bound to the main looper, so callbacks run there whichever thread called saveBitmap.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Uri uri = write(context, bitmap, dir, format);
                    final String path = getPath(context, uri);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is reported once, as 100, just before onSaved.
                            callback.onProgress(100);
                            callback.onSaved(path, uri);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from write or getPath, including a refused insert, goes to
                    // onSaveError instead of onSaved.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSaveError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static Uri write(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format) throws Exception {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("no bitmap to save");
        }
        boolean png = format == Bitmap.CompressFormat.PNG;
        // For example, DCIM with an app labelled Makeup gives the folder "DCIM/Makeup".
        String folder = dir.dirName + "/" + context.getApplicationInfo().loadLabel(context.getPackageManager());
        Uri uri = insert(context, folder, "IMG_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"),
                png ? "image/png" : "image/jpeg");
        try {
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            try {
                // Quality 95 matters only for JPEG, since PNG is lossless. A false return means
                // the picture was not written.
                if (!bitmap.compress(format, 95, out)) {
                    throw new IllegalStateException("cannot encode the picture");
                }
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // The half-written media entry is removed so no broken picture is left in the gallery,
            // then the error goes back to saveBitmap.
            context.getContentResolver().delete(uri, null, null);
            throw e;
        }
        return uri;
    }

    /**
     * Adds a picture entry under the shared folder relativeDir (such as "DCIM/Camera") to the media
     * store; the caller writes its bytes through openOutputStream(uri).
     */
    public static Uri insert(Context context, String relativeDir, String displayName, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // From API 29 the store places the file by RELATIVE_PATH. Older versions need an absolute
        // DATA path under external storage, so the folder is made first.
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeDir);
        } else {
            File folder = new File(Environment.getExternalStorageDirectory(), relativeDir);
            folder.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(folder, displayName).getPath());
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null Uri means the insert failed; throwing turns it into onSaveError.
        if (uri == null) {
            throw new IllegalStateException("the media store refused " + displayName);
        }
        return uri;
    }

    private static String getPath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            // Gives null when there is no cursor or no row, so onSaved can get a null path
            // together with a valid Uri.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
