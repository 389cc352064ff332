/*
 * Checks twenty static index fields on the defaults classes and reports whether any of them holds
 * a value other than -1.
 */
package image.loader;

import defaults.BlurDefaults;
import defaults.BrowDefaults;
import defaults.CheekDefaults;
import defaults.ChinDefaults;
import defaults.ContourDefaults;
import defaults.EyeShadowDefaults;
import defaults.FilterDefaults;
import defaults.HairDefaults;
import defaults.HighlightDefaults;
import defaults.JawDefaults;
import defaults.LipDefaults;
import defaults.MakeupDefaults;
import defaults.NoseDefaults;
import defaults.PaintDefaults;
import defaults.SaturationDefaults;
import defaults.SharpenDefaults;
import defaults.SlotDefaults;
import defaults.StrengthDefaults;
import defaults.ToneDefaults;
import defaults.VignetteDefaults;

/**
 * Holds no state of its own; every call reads the defaults classes afresh.
 */
public class ResourceStatus {

    public static boolean hasAnyHandle(){
        // Returns true as soon as one field differs from -1, checking them in the listed order,
        // and false only when every field is -1. MakeupDefaults is checked through styleIndex
        // instead of index.
        return  JawDefaults.index != -1 ||
                FilterDefaults.index != -1 ||
                EyeShadowDefaults.index != -1 ||
                BrowDefaults.index != -1 ||
                LipDefaults.index != -1 ||
                HairDefaults.index != -1 ||
                PaintDefaults.index != -1 ||
                BlurDefaults.index != -1 ||
                ContourDefaults.index != -1 ||
                SaturationDefaults.index != -1 ||
                SharpenDefaults.index != -1 ||
                ToneDefaults.index != -1 ||
                SlotDefaults.index != -1 ||
                VignetteDefaults.index != -1 ||
                CheekDefaults.index != -1 ||
                MakeupDefaults.styleIndex != -1 ||
                NoseDefaults.index != -1 ||
                HighlightDefaults.index != -1 ||
                ChinDefaults.index != -1 ||
                StrengthDefaults.index != -1;
    }
}
