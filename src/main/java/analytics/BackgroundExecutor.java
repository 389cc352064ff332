/*
 * Hands out one shared cached thread pool, created lazily on first request.
 */
package analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static volatile ExecutorService executor = null;

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (BackgroundExecutor.class) {
                // Rechecked inside the lock so racing first callers create only one pool.
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        return executor;
    }
}
