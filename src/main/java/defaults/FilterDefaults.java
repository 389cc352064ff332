/*
 * Global mutable filter level, offset, count and index; resetDefaults restores all four and also
 * runs when the class loads.
 */
package defaults;

public class FilterDefaults {

    public static int level;
    public static int offset;
    public static int count;
    public static int index;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        level = 70;
        offset = 0;
        count = 0;
        index = -1;
    }
}
