package util;

/**
 * Colour values written as text, such as the hex colours of the theme parameters.
 */
public class ColorUtil {

    /**
     * Parses "ff3366" or "80ff3366" in the given radix; eight hex digits keep their alpha.
     */
    public static int parseColor(String value, int radix) {
        return (int) Long.parseLong(value.trim(), radix);
    }
}
