package gallery;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import photosave.ImageSaver;

/**
 * The model photos that ship with the app (assets/model_gallery). The picker shows them as its
 * first section, so they are copied once into a shared picture folder of their own.
 */
public class ModelGallery {
    private static final String ASSET_DIR = "model_gallery";

    private final Context context;

    public ModelGallery(Context context) {
        this.context = context;
    }

    /** The name of the folder that holds the model photos. */
    public static String getDirName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()) + " Models";
    }

    /** The folder that holds the model photos. */
    public String getPath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getDirName(context)).getPath();
    }

    /** Adds each model photo to the media store; the first photo is added last, so it is the newest. */
    public void copyToStorage() {
        try {
            String[] names = context.getAssets().list(ASSET_DIR);
            Arrays.sort(names);
            for (int i = names.length - 1; i >= 0; i--) {
                Uri uri = ImageSaver.insert(context, Environment.DIRECTORY_PICTURES + "/" + getDirName(context),
                        names[i], "image/png");
                InputStream in = context.getAssets().open(ASSET_DIR + "/" + names[i]);
                OutputStream out = null;
                try {
                    out = context.getContentResolver().openOutputStream(uri);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    context.getContentResolver().delete(uri, null, null);
                    throw e;
                } finally {
                    in.close();
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
