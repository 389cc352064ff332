/*
 * Global mutable brow settings, restored by resetDefaults, which also runs when the class loads.
 */
package defaults;

public class BrowDefaults {

    public static int index;
    public static int level;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        index = -1;
        level = 50;
    }
}
