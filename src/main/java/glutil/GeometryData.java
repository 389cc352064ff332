package glutil;

/**
 * The full-screen quad as a triangle strip, with its texture coordinates.
 */
public class GeometryData {
    public static final float[] CUBE_VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    public static final float[] TEXTURE_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
    /** Mirrored left to right. */
    public static final float[] FLIPPED_TEXTURE_COORDS = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    public static float[] getTextureCoords() {
        return TEXTURE_COORDS;
    }
}
