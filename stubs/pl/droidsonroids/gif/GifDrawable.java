package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable, whose native decoder can't load on the JVM: it
 * shows the first frame of the resource; start() and the loop count change nothing.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, BitmapFactory.decodeResource(res, id));
        if (getBitmap() == null) {
            throw new IOException("not a picture: resource " + id);
        }
    }

    /**
     * 0 loops for ever.
     */
    public void setLoopCount(int loopCount) {
    }

    public void start() {
    }

    public void recycle() {
        getBitmap().recycle();
    }
}
