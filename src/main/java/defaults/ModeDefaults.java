/*
 * Global mutable mode value, reset to 0 by resetDefaults, which runs at class load.
 */
package defaults;

public class ModeDefaults {

    public static int mode;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        mode = 0;
    }
}
