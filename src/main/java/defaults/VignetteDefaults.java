/*
 * Global mutable vignette index, reset to -1 by resetDefaults, which runs at class load.
 */
package defaults;

public class VignetteDefaults {

    public static int index;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        index = -1;
    }
}
