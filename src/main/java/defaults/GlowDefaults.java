/*
 * Global mutable glow level, reset to 0 by resetDefaults, which runs at class load.
 */
package defaults;

public class GlowDefaults {

    public static int level;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        level = 0;
    }
}
