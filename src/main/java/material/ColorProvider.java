package material;

import app.makeup.material.ColorListSource;

/**
 * The brow colours: browns, greys and black.
 */
public class ColorProvider extends ColorListSource {
    public ColorProvider() {
        super(0xFF3B2A20, 0xFF5C3B28, 0xFF7A5236, 0xFF8E6E53, 0xFF4A4A4A, 0xFF6E6E6E, 0xFF1A1A1A);
    }
}
