package defaults;

public class EyelineDefaults {

    public static int level;
    public static int offset;
    public static int index;

    static {
        resetDefaults();
    }

    /**
     * The camera's eyeliner choice: level 50, colour offset 0 and index -1 (none).
     */
    public static void resetDefaults() {
        level = 50;
        offset = 0;
        index = -1;
    }
}
