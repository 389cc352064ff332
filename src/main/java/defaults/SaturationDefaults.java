/*
 * Global mutable saturation settings; resetDefaults restores them and also runs when the class
 * loads.
 */
package defaults;

public class SaturationDefaults {

    public static int level;
    public static int offset;
    public static int index;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        level = 25;
        offset = 0;
        index = -1;
    }
}
