/*
 * Global mutable hair settings, restored by resetDefaults, which also runs when the class loads.
 */
package defaults;

public class HairDefaults {

    public static int level;
    public static int index;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        level = 50;
        index = -1;
    }
}
