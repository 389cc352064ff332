/*
 * Declares something that can hand back a non-null local file.
 */
package app.network;

import androidx.annotation.NonNull;

import java.io.File;

public interface CacheFile {
    @NonNull
    File getFile();
}
