/*
 * Global mutable color settings, restored by resetDefaults, which also runs when the class loads.
 */
package defaults;

public class ColorDefaults {

    public static int mode;
    public static int level;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        level = 80;
        mode = 2;
    }
}
