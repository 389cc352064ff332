/*
 * Fetches a URL on a worker thread and returns a closeable response.
 */
package app.network;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.IOException;

public interface Fetcher {
    @WorkerThread
    @NonNull FetchResponse fetch(@NonNull String url) throws IOException;
}
