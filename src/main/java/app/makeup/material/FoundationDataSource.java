package app.makeup.material;

/**
 * The foundation shades; position 0 is the "none" entry (its colour is not shown).
 */
public class FoundationDataSource extends ColorListSource {
    public FoundationDataSource() {
        super(0xFFFFFFFF, 0xFFF6DCC8, 0xFFF0CDB2, 0xFFE6BD9C, 0xFFD9A882, 0xFFC69070, 0xFFA87656);
    }
}
