/*
 * Global mutable warmth level, reset to 40 by resetDefaults, which runs at class load.
 */
package defaults;

public class WarmthDefaults {

    public static int level;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        level = 40;
    }
}
