package app.makeup.material;

/**
 * The eyeliner colours: black, browns and a few deep colours.
 */
public class EyeLineColorSource extends ColorListSource {
    public EyeLineColorSource() {
        super(0xFF000000, 0xFF3B2A20, 0xFF5C3B28, 0xFF1F2C5C, 0xFF2E4A2B, 0xFF4B2458);
    }
}
