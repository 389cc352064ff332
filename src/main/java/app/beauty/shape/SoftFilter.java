package app.beauty.shape;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

/**
 * The soft-focus slot of the camera chain; nothing fills it yet, so it draws the frame as it is.
 */
public class SoftFilter extends GPUDrawFilter {

    public SoftFilter() {
    }

    public SoftFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
