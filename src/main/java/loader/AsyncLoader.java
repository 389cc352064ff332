package loader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one job on a worker thread, as an AsyncTask would: progress, the result and a failure
 * reach the callback on the main thread.
 */
public class AsyncLoader {

    public interface AsyncLoaderCallback {
        void onProgress(Integer... values);

        void onResult(Object result);

        void onFail();
    }

    /**
     * The work itself; a thrown exception ends in onFail.
     */
    public interface Job {
        Object run(AsyncLoader loader) throws Exception;
    }

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "AsyncLoader");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AsyncLoaderCallback callback;

    public AsyncLoader(AsyncLoaderCallback callback) {
        this.callback = callback;
    }

    public void execute(final Job job) {
        WORKERS.execute(() -> {
            try {
                final Object result = job.run(this);
                mainHandler.post(() -> callback.onResult(result));
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(callback::onFail);
            }
        });
    }

    public void publishProgress(final int value) {
        mainHandler.post(() -> callback.onProgress(value));
    }
}
