package util;

/**
 * Colour values written as text, such as the hex colours of the theme parameters.
 */
public class ColorUtil {

    /**
     * Parses "ff3366" or "80ff3366" in the given radix; eight hex digits keep their alpha.
     */
    public static int parseColor(String value, int radix) {
        String digits = value.trim();
        int color = (int) Long.parseLong(digits, radix);
        return digits.length() == 6 ? color | 0xff000000 : color;
    }
}
