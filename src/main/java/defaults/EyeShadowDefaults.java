/*
 * Global mutable eye shadow settings; resetDefaults restores them and also runs when the class
 * loads.
 */
package defaults;

public class EyeShadowDefaults {

    public static int level;
    public static int offset;
    public static int index;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        level = 50;
        offset = 0;
        index = -1;
    }
}
