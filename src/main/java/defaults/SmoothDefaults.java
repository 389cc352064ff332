/*
 * Global mutable smoothing level, reset to 50 by resetDefaults, which runs at class load.
 */
package defaults;

public class SmoothDefaults {

    public static int level;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        level = 50;
    }
}
