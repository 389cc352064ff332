package photosave.listener;

import android.net.Uri;

/**
 * Hears how a save by ImageSaver goes; called on the main thread.
 */
public interface ImageSaveCallback {
    void onProgress(int progress);

    void onSaved(String path, Uri uri);

    void onSaveError(Exception e);
}
