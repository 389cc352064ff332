/*
 * Global mutable contour level, strength and index; resetDefaults restores them and also runs when
 * the class loads.
 */
package defaults;

public class ContourDefaults {

    public static int level;
    public static int strength;
    public static int index;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        level = 50;
        strength = 50;
        index = -1;
    }
}
