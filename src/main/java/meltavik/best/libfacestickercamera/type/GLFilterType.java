package meltavik.best.libfacestickercamera.type;

/**
 * The camera's display filters; NONE shows the frame as it is.
 */
public enum GLFilterType {
    NONE
}
