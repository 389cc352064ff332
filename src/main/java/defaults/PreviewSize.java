/*
 * Pairs a Camera.Size with a ratio supplied by the caller; code in this package can change the
 * fields, while other code only reads them through the getters.
 */
package defaults;

import android.hardware.Camera;

public class PreviewSize {

    double ratio;
    Camera.Size size;

    public PreviewSize(double ratio, Camera.Size size) {
        this.ratio = ratio;
        this.size = size;
    }

    public double getRatio() {
        return ratio;
    }

    public Camera.Size getSize() {
        return size;
    }
}
