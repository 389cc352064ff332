/*
 * Global mutable paint index, level and strength; resetDefaults restores them and also runs when
 * the class loads.
 */
package defaults;

public class PaintDefaults {

    public static int index;
    public static int level;
    public static int strength;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        index = -1;
        strength = 50;
        level = 50;
    }
}
