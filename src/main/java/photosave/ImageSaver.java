package photosave;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import photosave.listener.ImageSaveCallback;

/**
 * Writes a bitmap as PNG or JPEG into a shared folder (DCIM/&lt;app name&gt;) and adds it to the
 * media store, off the main thread; the callback hears the file's path and its media Uri on the
 * main thread.
 */
public class ImageSaver {

    public static void saveBitmap(final Context context, final Bitmap bitmap, final SaveDIR dir,
                                  final Bitmap.CompressFormat format, final ImageSaveCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = write(context, bitmap, dir, format);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(100);
                        }
                    });
                    final Uri uri = addToMediaStore(context, file, format);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSaved(file.getAbsolutePath(), uri);
                        }
                    });
                } catch (final Exception e) {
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

    private static File write(Context context, Bitmap bitmap, SaveDIR dir, Bitmap.CompressFormat format) throws Exception {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("no bitmap to save");
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(dir.dirName),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IllegalStateException("cannot create " + folder);
        }
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ext);
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, 95, out)) {
                throw new IllegalStateException("cannot encode " + file);
            }
        } finally {
            out.close();
        }
        return file;
    }

    private static Uri addToMediaStore(Context context, File file, Bitmap.CompressFormat format) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
