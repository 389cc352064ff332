package lipcolor;

import app.makeup.material.ColorListSource;

/**
 * The lipstick colours in the order of the lip swatches (makeup/lipstick/thumb): 0 is "none".
 */
public class LipcolorPalette extends ColorListSource {
    public LipcolorPalette() {
        super(0x00000000, 0xFFD9626E, 0xFFB0304A, 0xFFE8707E, 0xFFC95A73, 0xFFF08C9B);
    }
}
