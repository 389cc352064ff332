package image.loader;

/**
 * 图片或view大小
 *
 *
 */
public final class Size {
    /**
     * Immutable; equality and hash use width and height only.
     */
    private final int width;
    private final int height;

    /**
     * @param width
     *            the width to set
     * @param height
     *            the height to set
     */
    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Size is final, so instanceof is as strict as a class comparison.
        if (obj instanceof Size) {
            Size l = (Size) obj;
            return width == l.width && height == l.height;
        }

        return false;
    }

    /**
     * 获取高度
     * @return height
     */
    public int getHeight() {
        return height;
    }


    /**
     * 获取宽度
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Width is rotated by 16 bits, then XORed with height: Size(1, 2) gives 65536 ^ 2 = 65538,
        // and Size(2, 1) gives 131072 ^ 1 = 131073.
        return ((width << 16) | (width >>> 16)) ^ height;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Formats as "WxH", e.g. "640x480".
        return "" + width + "x" + height;
    }

}
