/*
 * Global mutable sharpen index, reset to -1 by resetDefaults, which runs at class load.
 */
package defaults;

public class SharpenDefaults {

    public static int index;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        index = -1;
    }
}
