/*
 * Global mutable jaw settings, restored by resetDefaults, which also runs when the class loads.
 */
package defaults;

public class JawDefaults {

    public static int level;
    public static int index;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        index = -1;
        level = 60;
    }
}
