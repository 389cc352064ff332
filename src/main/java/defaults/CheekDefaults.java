/*
 * Global mutable cheek settings, restored by resetDefaults, which also runs when the class loads.
 */
package defaults;

public class CheekDefaults {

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
