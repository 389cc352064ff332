package render;

import gl.filter.DisplayRatioFilter;
import gl.filter.GlFilter;

import meltavik.best.libfacestickercamera.type.GLFilterType;

/**
 * Makes the filter that puts the camera chain's result on screen.
 */
public class FilterFactory {

    public static GlFilter createFilter(GLFilterType type) {
        return new DisplayRatioFilter();
    }
}
