/*
 * Loads bitmaps from file paths or app assets on one background thread and keeps them in a
 * memory-bounded LRU cache keyed by image id. Results go to callbacks on the Looper thread that
 * dispatched the request. loadImage answers from the cache at once, or else queues an
 * ImageRequest, and requests for the same id collapse into one entry. dispatchRequests hands the
 * oldest entry to the executor; the worker decodes and caches it, then posts to a ResultHandler.
 * That handler calls finishRequest, which drops the entry and dispatches the next, so the queue
 * drains one request at a time.
 */
package image.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.LruCache;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * imageloader，用于对外调用加载picture
 *
 *
 */
public class ImageLoader {

    private LruCache<String, Bitmap> memoryCache = null;
    /**
     * 用于标识是否已被释放
     */
    private boolean destroyed = false;
    /**
     * A single worker thread, so corePoolSize is 1 and at most one decode runs at a time.
     */
    private ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    /**
     * 目前等待的加载请求
     */
    private ArrayList<ImageRequest> pendingRequests = new ArrayList<ImageRequest>();
    /**
     * 正在执行加载中的请求
     */
    private ArrayList<ImageRequest> runningRequests = new ArrayList<ImageRequest>();
    /**
     * True from the first dispatch until finishRequest finds the pending list empty. While it is
     * true, addRequest only queues and leaves dispatching to finishRequest.
     */
    private boolean loading = false;

    private int maxPendingSize = 50;

    /**
     * Created eagerly. release sets it to null so that getInstance builds a fresh loader
     * afterwards.
     */
    private static ImageLoader instance = new ImageLoader();

    public ImageLoader() {
        initMemoryCache();

    }

    private void initMemoryCache() {
        // Both sides are in kilobytes. A 256 MB heap gives 262144 KB and a 65536 KB cache; a 1080
        // x 1920 ARGB_8888 bitmap with 4320 row bytes counts as 8100.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 4;
        try {
            memoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void putBitmapToCache(String key, Bitmap bitmap) {
        Bitmap oldBitmap = getBitmapFromCache(key);
        if (key == null) {
            return;
        }
        // Stores the bitmap only when the key has no entry, a recycled entry or a different bitmap
        // object. Putting the same live bitmap again does nothing.
        if ((oldBitmap == null || (oldBitmap != null && oldBitmap.isRecycled()) || (oldBitmap != null && oldBitmap != bitmap))) {
            if (bitmap == null) {
                return;
            }
            if (memoryCache == null) {
                return;
            }
            synchronized (memoryCache) {
                memoryCache.put(key, bitmap);
            }
        }
    }

    private void addRequest(ImageRequest imageRequest) {
        if (imageRequest == null) {
            return;
        }
        if(pendingRequests == null){
            return;
        }
        String imageId = imageRequest.getImageId();
        if (imageId == null) {
            return;
        }
        if (TextUtils.isEmpty(imageId)) {
            return;
        }
        synchronized (pendingRequests) {
            int idx = pendingRequests.indexOf(imageRequest);

            if (idx >= 0) {
                ImageRequest currentImageRequest = pendingRequests.get(idx);
                if (currentImageRequest != null) {
                    if (currentImageRequest.getCallback() == null) {
                        if (imageRequest.getCallback() != null) {
                            currentImageRequest.setCallback(imageRequest.getCallback());
                        }
                    }
                }
            }
            // Since equals compares only the image id, remove drops the first earlier request for
            // that id and add appends the new one. Each id therefore appears once, and a repeated
            // request moves to the tail with its own callback.
            pendingRequests.remove(imageRequest);
            pendingRequests.add(imageRequest);
        }
        if (!loading) {
            dispatchRequests();
        }
    }

    private void dispatchRequests() {
        loading = true;
        // The retry Handler is bound to the calling thread's Looper, and the retries stop once
        // release has set destroyed.
        if (executor.getActiveCount() >= executor.getCorePoolSize()) {
            // The worker may still be returning from the previous request; try again on this Looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        dispatchRequests();
                    }
                }
            });
            return;
        }
        // With one core thread and none active this is 1. A list of three requests then takes the
        // else branch, and only pendingRequests.get(0), the oldest, is submitted.
        int requestsCount = executor.getCorePoolSize() - executor.getActiveCount();
        synchronized (pendingRequests) {
            // With no worker active, any requests still recorded as running are stale and are
            // cleared.
            if (executor.getActiveCount() == 0) {
                runningRequests.clear();
            }
            if (pendingRequests.size() < requestsCount) {
                for (final ImageRequest imageRequest : pendingRequests) {
                    executeRequest(imageRequest);
                }
            } else {
                if (pendingRequests.size() > 0) {
                    // The request stays in pendingRequests while it runs; finishRequest removes it
                    // when the result arrives.
                    executeRequest(pendingRequests.get(0));
                }
            }
        }
    }

    private void executeRequest(final ImageRequest imageRequest) {
        if (imageRequest == null) {
            return;
        }

        // Skips a request the worker has already started, so it is not decoded twice.
        if (runningRequests.contains(imageRequest)) {
            return;
        }

        try {
            // Created on the dispatching thread, so the result message and the callback arrive on
            // that thread's Looper.
            final ResultHandler handler = new ResultHandler(this, imageRequest);
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        String uri = imageRequest.getImageId();
                        if (uri == null || TextUtils.isEmpty(uri)) {
                            bitmap = null;
                        } else {
                            if (runningRequests != null) {
                                runningRequests.add(imageRequest);
                            }

                            try {
                                // Asset ids are paths inside the app's assets, opened through the
                                // request's Context. All other ids are file-system paths.
                                if (imageRequest.isFromAssets()) {
                                    InputStream is = imageRequest.getContext().getAssets().open(uri);
                                    try {
                                        bitmap = BitmapFactory.decodeStream(is);
                                    } finally {
                                        is.close();
                                    }
                                } else {
                                    bitmap = BitmapFactory.decodeFile(uri);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                bitmap = null;
                            }
                            if (bitmap != null && !bitmap.isRecycled()) {
                                putBitmapToCache(uri, bitmap);
                            }

                        }
                        // A message is sent even for a null bitmap, so finishRequest still runs
                        // and the queue moves on.
                        Message msg = handler.obtainMessage();
                        msg.obj = bitmap;
                        handler.sendMessage(msg);
                        if (runningRequests != null) {
                            runningRequests.remove(imageRequest);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (runningRequests != null) {
                            runningRequests.remove(imageRequest);
                        }
                        bitmap = null;
                        Message msg = handler.obtainMessage();
                        msg.obj = bitmap;
                        handler.sendMessage(msg);
                    }

                }
            });
        } catch (Throwable t) {
            // If submission itself throws, the callback is called at once with a null bitmap and a
            // null id.
            t.printStackTrace();
            if (imageRequest.getCallback() != null) {
                imageRequest.getCallback().onImageLoaded(null, null);
            }
        }
    }

    private Bitmap getBitmapFromCache(String key) {
        if (key == null || key.equalsIgnoreCase("")) {
            return null;
        }
        Bitmap bitmap = null;
        if (memoryCache == null) {
            return null;
        }
        synchronized (memoryCache) {
            bitmap = memoryCache.get(key);
            // A recycled bitmap is returned as is; getCachedBitmap and loadImage check isRecycled
            // themselves.
            if (bitmap != null) {
                memoryCache.remove(key);
                memoryCache.put(key, bitmap);
                return bitmap;
            } else {
                return null;
            }
        }
    }

    public static ImageLoader getInstance() {
        // Not synchronized. A new loader is built here only after release has cleared the shared
        // one.
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private void finishRequest(ImageRequest request) {
        if (request == null) {
            return;
        }
        if (this.pendingRequests == null) {
            return;
        }
        synchronized (pendingRequests) {
            if (request != null) {
                if (this.pendingRequests != null && this.pendingRequests.size() > 0) {
                    int idx = pendingRequests.indexOf(request);
                    if (idx >= 0) {
                        ImageRequest pending = pendingRequests.get(idx);
                        // The matching entry is removed only if it has no callback or the same
                        // callback as the finished request. A newer request for the same id with a
                        // different callback stays queued and is loaded again.
                        if (pending.getCallback() == null || pending.getCallback() == request.getCallback()) {
                            pendingRequests.remove(idx);
                        }
                    }
                }
            }
            // Dispatches the next request while loading stays true, or clears loading when nothing
            // is left.
            if (pendingRequests.size() > 0) {
                dispatchRequests();
            } else {
                loading = false;
            }
        }
    }


    public Bitmap getCachedBitmap(String imgId) {
        Bitmap b = this.getBitmapFromCache(imgId);
        if (b != null && b.isRecycled()) {
            return null;
        }
        return b;
    }

    /**
     * A live cached bitmap is returned at once and also passed to the callback on the calling
     * thread. On a miss the load is queued, and the callback runs later with the decoded bitmap or
     * null.
     */
    public Bitmap loadImage(Context context, String imageId, boolean fromAssets, ImageRequest.LoadCallback loadCallback) {
        if (imageId == null) {
            return null;
        }
        ImageRequest  imageRequest = new ImageRequest(context, imageId, fromAssets, loadCallback);

        Bitmap img = this.getBitmapFromCache(imageId);
        if (img == null || img.isRecycled()) {
            addRequest(imageRequest);
        } else if (loadCallback != null) {
            loadCallback.onImageLoaded(img, imageId);
        }

        return img;
    }

    public void cacheBitmap(String imgId, Bitmap bitmap) {
        if (imgId != null && bitmap != null && !bitmap.isRecycled()) {
            this.putBitmapToCache(imgId, bitmap);
        }

    }
    public void release() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        // release executor
        if (executor != null) {
            try {
                // shutdownNow interrupts a running decode and drops queued tasks, so callbacks
                // still pending may never be called.
                executor.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                executor = null;
            }

        }
        // release cache
        if (memoryCache != null) {
            memoryCache.evictAll();
            memoryCache = null;
        }
        // release requests
        if (this.pendingRequests != null) {
            this.pendingRequests.clear();
            this.pendingRequests = null;
        }
        if (this.runningRequests != null) {
            this.runningRequests.clear();
            this.runningRequests = null;
        }
        instance = null;
    }

    public boolean isReleased(){
        return destroyed;
    }

    @SuppressLint("HandlerLeak")
    private static class ResultHandler extends Handler {
        private final WeakReference<ImageLoader> imgLoaderRef;
        private ImageRequest imageRequest;

        public ResultHandler(ImageLoader loader, ImageRequest imageRequest) {
            this.imgLoaderRef = new WeakReference<ImageLoader>(loader);
            this.imageRequest = imageRequest;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg) {
            // finishRequest runs before the callback, so the next load is already dispatched when
            // the callback sees this result.
            if (this.imageRequest != null) {
                final ImageLoader imgLoader = this.imgLoaderRef.get();
                if (imgLoader != null) {
                    imgLoader.finishRequest(imageRequest);
                }
                if (this.imageRequest.getCallback() != null) {
                    this.imageRequest.getCallback().onImageLoaded((Bitmap) msg.obj, imageRequest.getImageId());
                }
            }
        }

    }
}
