package mediastore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs one MediaQuery over all pictures off the main thread and hands the result to its
 * callback on the main thread. shutdown() drops the service; a result that comes later is lost.
 */
public class MediaStoreService {
    private static MediaStoreService instance;

    private final Context context;
    private final MediaQuery query;
    private MediaQueryCallback callback;

    private MediaStoreService(Context context, MediaQuery query) {
        this.context = context;
        this.query = query;
    }

    public static synchronized void init(Context context, MediaQuery query) {
        instance = new MediaStoreService(context.getApplicationContext(), query);
    }

    public static synchronized MediaStoreService getInstance() {
        return instance;
    }

    public static synchronized void shutdown() {
        if (instance != null) {
            instance.callback = null;
            instance = null;
        }
    }

    public void setCallback(MediaQueryCallback callback) {
        this.callback = callback;
    }

    public void start() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MediaQueryResult result = query.query(context, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onQueryFinished(result);
                        }
                    }
                });
            }
        }).start();
    }
}
