package uri;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The picture an app handed back in an intent's extras instead of its data: a Uri, or a bitmap
 * (the small "data" picture of a camera), which is written to a cache file.
 */
public class UriHelper {

    public static Uri fromIntent(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Object value = extras == null ? null : extras.get("data");
        if (value instanceof Uri) {
            return (Uri) value;
        }
        if (value instanceof Bitmap) {
            try {
                File file = new File(context.getCacheDir(), "picked.jpg");
                FileOutputStream out = new FileOutputStream(file);
                ((Bitmap) value).compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.close();
                return Uri.fromFile(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
