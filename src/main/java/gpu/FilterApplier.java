package gpu;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import l3.FilterProcessor;

/**
 * Filters a bitmap through a GPU filter and waits for the result; for worker threads (the pass
 * runs on FilterProcessor's GL thread).
 */
public class FilterApplier {

    public static Bitmap apply(final Bitmap bitmap, final GPUImageFilter filter) {
        final Bitmap[] result = new Bitmap[1];
        final CountDownLatch done = new CountDownLatch(1);
        FilterProcessor.runOnGl(new Runnable() {
            @Override
            public void run() {
                result[0] = FilterProcessor.render(bitmap, filter, null);
                filter.destroy();
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return bitmap;
        }
        return result[0];
    }
}
