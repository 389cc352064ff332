/*
 * Global mutable contrast level, restored by resetDefaults, which runs at class load.
 */
package defaults;

public class ContrastDefaults {

    public static int level;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        level = 40;
    }
}
