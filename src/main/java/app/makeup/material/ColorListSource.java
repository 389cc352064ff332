/*
 * Keeps the varargs array exactly as passed and indexes straight into it, so getColor with an
 * out-of-range position throws ArrayIndexOutOfBoundsException.
 */
package app.makeup.material;

/**
 * A fixed list of colours (ARGB).
 */
public class ColorListSource implements ColorSource {
    private final int[] colors;

    public ColorListSource(int... colors) {
        this.colors = colors;
    }

    @Override
    public int getColor(int index) {
        return colors[index];
    }

    @Override
    public int getCount() {
        return colors.length;
    }
}
