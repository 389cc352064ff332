/*
 * Global mutable shape settings, restored by resetDefaults, which also runs when the class loads.
 */
package defaults;

public class ShapeDefaults {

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
