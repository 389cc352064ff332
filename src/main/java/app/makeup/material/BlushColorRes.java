package app.makeup.material;

/**
 * The blush colours: pinks, corals and peaches.
 */
public class BlushColorRes extends ColorListSource {
    public BlushColorRes() {
        super(0xFFF08C9B, 0xFFE8707E, 0xFFF49A7C, 0xFFF2A6A0, 0xFFD9626E, 0xFFEE8A6B, 0xFFC95A73);
    }
}
