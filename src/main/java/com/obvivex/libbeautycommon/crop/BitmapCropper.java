/*
 * Decodes a picture in two passes: the first reads only its bounds to pick a power-of-two sample
 * size, and the second decodes and scales down so the longer side ends at most 1280 pixels.
 * setSource stores the context and Uri on the shared instance, and startCrop reads them and
 * decodes on a new thread. The result is posted to the listener through a main-looper Handler; it
 * is null when no source is set, or when decoding yields nothing or throws an exception.
 */
package com.obvivex.libbeautycommon.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

import bitmapcrop.BitmapCropListener;

/**
 * Reads the picture behind a Uri (content or file) into a bitmap whose longer side is at most
 * MAX_SIDE, off the main thread, and hands it to the listener on the main thread.
 */
public class BitmapCropper {
    private static final int MAX_SIDE = 1280;
    private static final BitmapCropper instance = new BitmapCropper();

    private Context context;
    private Uri source;

    public static BitmapCropper getInstance() {
        return instance;
    }

    public void reset() {
        context = null;
        source = null;
    }

    public void setSource(Context context, Uri uri) {
        // The application context is kept, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
        this.source = uri;
    }

    public void startCrop(final BitmapCropListener listener) {
        // Read once here, so a later reset or setSource does not change a decode that has already
        // started.
        final Context ctx = context;
        final Uri uri = source;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ctx == null || uri == null ? null : decode(ctx, uri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapCropFinish(bitmap);
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int longer = Math.max(options.outWidth, options.outHeight);
            if (longer <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the halved side still reaches 1280: a 4000 px side
            // stops at 2, giving about 2000 px.
            while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            // Exact final fit: a 2000 px side gives scale 0.64 and a 1280 px result, while a
            // picture already at or under 1280 is left as decoded.
            float scale = MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
