/*
 * Global mutable tone index, reset to -1 by resetDefaults, which runs at class load.
 */
package defaults;

public class ToneDefaults {

    public static int index;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        index = -1;
    }
}
