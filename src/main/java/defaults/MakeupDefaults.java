/*
 * Shared mutable makeup settings held as static fields; resetDefaults, which also runs at class
 * load, restores intensity 100, strength 50, the three indexes to -1 and gender to the constant
 * defaultGender.
 */
package defaults;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

public class MakeupDefaults {

    public static final WBMaterialResStorage.Gender defaultGender = WBMaterialResStorage.Gender.Girl;

    public static int intensity;
    public static int strength;
    public static int colorIndex;
    public static int styleIndex;
    public static int shadeIndex;
    public static WBMaterialResStorage.Gender gender;

    static {
        resetDefaults();
    }

    public static void resetDefaults() {
        intensity = 100;
        strength = 50;
        colorIndex = -1;
        styleIndex = -1;
        shadeIndex = -1;

        gender = defaultGender;
    }
}
