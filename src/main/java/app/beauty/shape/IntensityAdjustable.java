package app.beauty.shape;

/**
 * A filter whose strength can be set, 0..1.
 */
public interface IntensityAdjustable {
    void setIntensity(float intensity);
}
