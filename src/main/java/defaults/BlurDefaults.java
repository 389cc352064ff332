/*
 * Global mutable blur settings; resetDefaults restores them and also runs when the class loads.
 */
package defaults;

public class BlurDefaults {

    public static int level;
    public static int offset;
    public static int index;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        offset = 0;
        level = 35;
        index = -1;
    }
}
