package meltavik.best.libfacestickercamera.render.util;

/**
 * How a camera size is matched to a wanted one.
 */
public enum CalculateType {
    Lower
}
