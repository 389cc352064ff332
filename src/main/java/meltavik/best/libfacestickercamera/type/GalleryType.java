package meltavik.best.libfacestickercamera.type;

/**
 * What a recording is saved as.
 */
public enum GalleryType {
    VIDEO,
    GIF
}
