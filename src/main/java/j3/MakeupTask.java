package j3;

import android.content.Context;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;

import t3.FilterRegistry;
import t3.MakeupFilter;

/**
 * Base of the editor's tool helpers. A helper turns its panel's picks into its filter (or
 * sticker) and has the editor show the result.
 */
public abstract class MakeupTask {
    protected final Context context;
    protected final CanvasListener canvasListener;
    protected final FacePoints facePoints;

    protected MakeupTask(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        this.context = context;
        this.canvasListener = canvasListener;
        this.facePoints = facePoints;
    }

    /** Shows the tool's current result; the panel's picks come later through the listeners. */
    public abstract void start();

    protected static <T extends MakeupFilter> T registered(Class<T> cls) {
        return FilterRegistry.Holder.get().obtain(cls);
    }

    /** Paints the filter from the face points again and shows the photo through it. */
    protected void render(MakeupFilter filter) {
        filter.update(facePoints);
        canvasListener.onSelectFilter(filter);
    }

    /** The mean colour of the middle of a swatch or thumbnail, opaque; 0 for none. */
    protected static int colorOf(android.graphics.Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        int r = 0, g = 0, b = 0, n = 0;
        for (int y = bitmap.getHeight() * 2 / 5; y <= bitmap.getHeight() * 3 / 5; y++) {
            for (int x = bitmap.getWidth() * 2 / 5; x <= bitmap.getWidth() * 3 / 5; x++) {
                int c = bitmap.getPixel(x, y);
                r += android.graphics.Color.red(c);
                g += android.graphics.Color.green(c);
                b += android.graphics.Color.blue(c);
                n++;
            }
        }
        return n == 0 ? 0 : android.graphics.Color.rgb(r / n, g / n, b / n);
    }

    /** A slot value as a 0..1 strength; -1 (none) and anything below 0 give 0. */
    protected static float strength(int progress) {
        return Math.max(0, progress) / 100f;
    }
}
