/*
 * Keeps each tool's choices in public static fields, so every XStatus instance and any code
 * reading the fields share one set of values. Through the Status interfaces the editor treats
 * tools alike: getSelectedPos and getProgress build a fresh array from the fields on each call,
 * while setSelectedPos and setProgress write only the first of those values. resetMakeUpStatus
 * returns every field to its starting value. The initBySkinLevel methods of four tools replace
 * their default strength once SkinColorLevel is set, and do so only once until the next reset.
 */
package com.obvivex.libmakeup.data;

import com.obvivex.libmakeup.data.WBMaterialResStorage.Gender;

/**
 * The editor's current choice per tool, kept in statics so that a panel opened again shows it.
 * A position of -1 means "none"; progress is 0..100. Each XStatus object hands the values to the
 * editor as arrays, in the order the tool's helper takes them.
 */
public class MakeupStatus {
    /**
     * 1 light, 2 medium, 3 dark skin; -1 until the editor has measured the face.
     */
    public static int SkinColorLevel = -1;

    /**
     * Has no methods; it lets any tool's status be handled as one type, whether it has positions,
     * sliders or both.
     */
    public interface Status {
    }

    public interface SelectedPosStatus extends Status {
        /**
         * Entry 0 is the chosen item, the one setSelectedPos writes; any later entries come from
         * other static fields that change only by direct assignment.
         */
        int[] getSelectedPos();

        void setSelectedPos(int pos);
    }

    public interface ProgressStatus extends Status {
        /**
         * Entry 0 is the main slider, the one setProgress writes; any later entries change only by
         * assigning their fields.
         */
        int[] getProgress();

        void setProgress(int progress);
    }

    /**
     * Back to the defaults, for a new photo.
     */
    public static void resetMakeUpStatus() {
        // Going back to -1 makes the initBySkinLevel methods wait again, and the resets below
        // clear their applied flags, so the next measured level gets its default anew.
        SkinColorLevel = -1;
        // Each reset writes the same values that its fields start with.
        BlushStatus.reset();
        BrowStatus.reset();
        EyeContactStatus.reset();
        EyeLidStatus.reset();
        EyeLineStatus.reset();
        EyeShadowStatus.reset();
        ZalmeRexStatus.reset();
        HairColorStatus.reset();
        ThemeStatus.reset();
        WigStatus.reset();
        FoundationStatus.reset();
        LipStickStatus.reset();
        StereoFaceStatus.reset();
        FairStatus.reset();
        WhiteToothStatus.reset();
        DeGlossStatus.reset();
        NoseShadowStatus.reset();
        RemovePouchStatus.reset();
        EyewearStatus.reset();
        HatStatus.reset();
        NecklaceStatus.reset();
        EarringStatus.reset();
    }

    /**
     * Default strength for a skin level: lighter makeup on light skin, stronger on dark skin.
     */
    static int progressForSkinLevel() {
        // Level 1 gives 40 and level 3 gives 70; level 2, or any other value including -1, gives
        // 55. The callers here ask only after the level is no longer -1.
        return SkinColorLevel == 1 ? 40 : SkinColorLevel == 3 ? 70 : 55;
    }

    /**
     * Blush has an item position, a colour position that starts at 0 rather than -1, and one
     * slider.
     */
    public static class BlushStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectBlushPos = -1;
        public static int sCurSelectBlushColorPos = 0;
        public static int sCurBlushProgress = 50;

        static void reset() {
            sCurSelectBlushPos = -1;
            sCurSelectBlushColorPos = 0;
            sCurBlushProgress = 50;
        }

        @Override
        public int[] getSelectedPos() {
            // Item then colour; a new array on each call, so changing it leaves the fields alone.
            return new int[]{sCurSelectBlushPos, sCurSelectBlushColorPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectBlushPos = pos;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurBlushProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurBlushProgress = progress;
        }
    }

    /**
     * Brow keeps an item position, a colour position, a height choice and two sliders; the height
     * choice is in neither array.
     */
    public static class BrowStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectBrowPos = -1;
        public static int sCurSelectBrowColorPos = 0;
        public static int sCurSelectBrowHeight = 1;
        public static int sCurBrowColorProgress = 50;
        public static int sCurBrowBlurProgress = 50;
        /**
         * Marks that the skin-level default has been written, so later initBySkinLevel calls keep
         * the user's slider value; reset clears it.
         */
        private static boolean sSkinLevelApplied;

        /**
         * Sets the default strength for the measured skin level once; a choice the user made is kept.
         */
        public static void initBySkinLevel() {
            // Does nothing while the level is still -1; e.g. once level 3 is measured, the first
            // call sets the colour slider to 70, and later calls leave it as the user has since
            // set it.
            if (!sSkinLevelApplied && SkinColorLevel != -1) {
                sSkinLevelApplied = true;
                sCurBrowColorProgress = progressForSkinLevel();
            }
        }

        static void reset() {
            sCurSelectBrowPos = -1;
            sCurSelectBrowColorPos = 0;
            sCurSelectBrowHeight = 1;
            sCurBrowColorProgress = 50;
            sCurBrowBlurProgress = 50;
            sSkinLevelApplied = false;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectBrowPos, sCurSelectBrowColorPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectBrowPos = pos;
        }

        @Override
        public int[] getProgress() {
            // Colour first, then blur; setProgress writes only the colour value.
            return new int[]{sCurBrowColorProgress, sCurBrowBlurProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurBrowColorProgress = progress;
        }
    }

    /**
     * Eye contact has one item position and two sliders, colour starting at 60 and size at 50.
     */
    public static class EyeContactStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectEyeContactPos = -1;
        public static int sCurEyeContactColorProgress = 60;
        public static int sCurEyeContactSizeProgress = 50;

        static void reset() {
            sCurSelectEyeContactPos = -1;
            sCurEyeContactColorProgress = 60;
            sCurEyeContactSizeProgress = 50;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectEyeContactPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectEyeContactPos = pos;
        }

        @Override
        public int[] getProgress() {
            // Colour then size; only the colour value has a setter.
            return new int[]{sCurEyeContactColorProgress, sCurEyeContactSizeProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurEyeContactColorProgress = progress;
        }
    }

    /**
     * Eyelid has one item position and one slider starting at 60.
     */
    public static class EyeLidStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectEyelidPos = -1;
        public static int sCurEyelidProgress = 60;

        static void reset() {
            sCurSelectEyelidPos = -1;
            sCurEyelidProgress = 60;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectEyelidPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectEyelidPos = pos;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurEyelidProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurEyelidProgress = progress;
        }
    }

    /**
     * Eyeline has an item position, a colour position starting at 0 and one slider whose 60 is
     * replaced by the skin-level default.
     */
    public static class EyeLineStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectEyeLinePos = -1;
        public static int sCurSelectEyelineColorPos = 0;
        public static int sCurEyelineProgress = 60;
        private static boolean sSkinLevelApplied;

        /**
         * Sets the default strength for the measured skin level once; a choice the user made is kept.
         */
        public static void initBySkinLevel() {
            if (!sSkinLevelApplied && SkinColorLevel != -1) {
                sSkinLevelApplied = true;
                // E.g. level 1 turns the starting 60 into 40 on the first call after measuring.
                sCurEyelineProgress = progressForSkinLevel();
            }
        }

        static void reset() {
            sCurSelectEyeLinePos = -1;
            sCurSelectEyelineColorPos = 0;
            sCurEyelineProgress = 60;
            sSkinLevelApplied = false;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectEyeLinePos, sCurSelectEyelineColorPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectEyeLinePos = pos;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurEyelineProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurEyelineProgress = progress;
        }
    }

    /**
     * Eye shadow has one item position and one slider; its 60 is replaced by the skin-level
     * default on the first call after measuring.
     */
    public static class EyeShadowStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectEyeShadowPos = -1;
        public static int sCurEyeshadowProgress = 60;
        private static boolean sSkinLevelApplied;

        /**
         * Sets the default strength for the measured skin level once; a choice the user made is kept.
         */
        public static void initBySkinLevel() {
            if (!sSkinLevelApplied && SkinColorLevel != -1) {
                sSkinLevelApplied = true;
                sCurEyeshadowProgress = progressForSkinLevel();
            }
        }

        static void reset() {
            sCurSelectEyeShadowPos = -1;
            sCurEyeshadowProgress = 60;
            sSkinLevelApplied = false;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectEyeShadowPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectEyeShadowPos = pos;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurEyeshadowProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurEyeshadowProgress = progress;
        }
    }

    /**
     * ZalmeRex follows the eyeline layout: item position, colour position starting at 0, and one
     * slider starting at 60 that takes the skin-level default once.
     */
    public static class ZalmeRexStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectZalmeRexPos = -1;
        public static int sCurSelectZalmerexColorPos = 0;
        public static int sCurZalmerexProgress = 60;
        private static boolean sSkinLevelApplied;

        /**
         * Sets the default strength for the measured skin level once; a choice the user made is kept.
         */
        public static void initBySkinLevel() {
            if (!sSkinLevelApplied && SkinColorLevel != -1) {
                sSkinLevelApplied = true;
                // E.g. level 2 turns the starting 60 into 55.
                sCurZalmerexProgress = progressForSkinLevel();
            }
        }

        static void reset() {
            sCurSelectZalmeRexPos = -1;
            sCurSelectZalmerexColorPos = 0;
            sCurZalmerexProgress = 60;
            sSkinLevelApplied = false;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectZalmeRexPos, sCurSelectZalmerexColorPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectZalmeRexPos = pos;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurZalmerexProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurZalmerexProgress = progress;
        }
    }

    /**
     * Hair colour has one item position and two sliders, colour starting at 60 and brightness at
     * 50.
     */
    public static class HairColorStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectHairColorPos = -1;
        public static int sCurHairColorProgress = 60;
        public static int sCurHairBrightnessProgress = 50;

        static void reset() {
            sCurSelectHairColorPos = -1;
            sCurHairColorProgress = 60;
            sCurHairBrightnessProgress = 50;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectHairColorPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectHairColorPos = pos;
        }

        @Override
        public int[] getProgress() {
            // Colour then brightness; only the colour value has a setter.
            return new int[]{sCurHairColorProgress, sCurHairBrightnessProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurHairColorProgress = progress;
        }
    }

    /**
     * Theme has one item position and one slider; the theme name is in neither array and is
     * cleared to null by reset.
     */
    public static class ThemeStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectThemePos = -1;
        public static int sCurThemeProgress = 60;
        public static String sCurSelectThemeName;

        static void reset() {
            sCurSelectThemePos = -1;
            sCurThemeProgress = 60;
            sCurSelectThemeName = null;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectThemePos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectThemePos = pos;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurThemeProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurThemeProgress = progress;
        }
    }

    /**
     * Wig has an item position, a colour position and a store position, all starting at -1, two
     * sliders and a gender starting as Girl.
     */
    public static class WigStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectWigPos = -1;
        public static int sCurSelectWigColorPos = -1;
        public static int sCurSelectWigStorePos = -1;
        public static int sCurWigProgress = 100;
        public static int sCurWigColorProgress = 50;
        public static Gender sCurGender = Gender.Girl;

        static void reset() {
            sCurSelectWigPos = -1;
            sCurSelectWigColorPos = -1;
            sCurSelectWigStorePos = -1;
            sCurWigProgress = 100;
            sCurWigColorProgress = 50;
            sCurGender = Gender.Girl;
        }

        @Override
        public int[] getSelectedPos() {
            // Item then colour position; the store position and gender are read only through their
            // fields.
            return new int[]{sCurSelectWigPos, sCurSelectWigColorPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectWigPos = pos;
        }

        @Override
        public int[] getProgress() {
            // Wig slider, starting at 100, then colour slider, starting at 50; only the first has
            // a setter.
            return new int[]{sCurWigProgress, sCurWigColorProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurWigProgress = progress;
        }
    }

    /**
     * Foundation has one item position and one slider starting at 50.
     */
    public static class FoundationStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectFoundationPos = -1;
        public static int sCurFoundationProgress = 50;

        static void reset() {
            sCurSelectFoundationPos = -1;
            sCurFoundationProgress = 50;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectFoundationPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectFoundationPos = pos;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurFoundationProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurFoundationProgress = progress;
        }
    }

    /**
     * Lipstick's only position is the chosen lip colour; its slider starts at 60.
     */
    public static class LipStickStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectLipColorPos = -1;
        public static int sCurLipstickColorProgress = 60;

        static void reset() {
            sCurSelectLipColorPos = -1;
            sCurLipstickColorProgress = 60;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectLipColorPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectLipColorPos = pos;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurLipstickColorProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurLipstickColorProgress = progress;
        }
    }

    /**
     * Stereo face has one item position and one slider starting at 50.
     */
    public static class StereoFaceStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectStereoFacePos = -1;
        public static int sCurStereoFaceProgress = 50;

        static void reset() {
            sCurSelectStereoFacePos = -1;
            sCurStereoFaceProgress = 50;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectStereoFacePos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectStereoFacePos = pos;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurStereoFaceProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurStereoFaceProgress = progress;
        }
    }

    /**
     * Fair has no item position, so it implements only ProgressStatus; sCurBeautyType starts at 1
     * and is not in the array.
     */
    public static class FairStatus implements ProgressStatus {
        public static int sCurBeautyType = 1;
        public static int sCurFairProgress = 50;

        static void reset() {
            sCurBeautyType = 1;
            sCurFairProgress = 50;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurFairProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurFairProgress = progress;
        }
    }

    /**
     * A one-slider tool; -1 (also for a slider at 0) means off.
     */
    public static class WhiteToothStatus implements ProgressStatus {
        public static int sCurProgress = -1;

        static void reset() {
            sCurProgress = -1;
        }

        @Override
        public int[] getProgress() {
            // The value goes out as it is, so the editor receives -1 while the tool is off.
            return new int[]{sCurProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurProgress = progress;
        }
    }

    /**
     * A one-slider tool; -1 (also for a slider at 0) means off.
     */
    public static class DeGlossStatus implements ProgressStatus {
        public static int sCurProgress = -1;

        static void reset() {
            sCurProgress = -1;
        }

        @Override
        public int[] getProgress() {
            // The value goes out as it is, so the editor receives -1 while the tool is off.
            return new int[]{sCurProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurProgress = progress;
        }
    }

    /**
     * A one-slider tool; -1 (also for a slider at 0) means off.
     */
    public static class NoseShadowStatus implements ProgressStatus {
        public static int sCurProgress = -1;

        static void reset() {
            sCurProgress = -1;
        }

        @Override
        public int[] getProgress() {
            // The value goes out as it is, so the editor receives -1 while the tool is off.
            return new int[]{sCurProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurProgress = progress;
        }
    }

    /**
     * A one-slider tool; -1 (also for a slider at 0) means off.
     */
    public static class RemovePouchStatus implements ProgressStatus {
        public static int sCurProgress = -1;

        static void reset() {
            sCurProgress = -1;
        }

        @Override
        public int[] getProgress() {
            // The value goes out as it is, so the editor receives -1 while the tool is off.
            return new int[]{sCurProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurProgress = progress;
        }
    }

    /**
     * Eyewear starts with no item chosen and its slider at 100, the top of the 0..100 range.
     */
    public static class EyewearStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectPos = -1;
        public static int sCurProgress = 100;

        static void reset() {
            sCurSelectPos = -1;
            sCurProgress = 100;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectPos = pos;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurProgress = progress;
        }
    }

    /**
     * Hat uses the same layout as eyewear: one item position starting at -1 and one slider
     * starting at 100.
     */
    public static class HatStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectPos = -1;
        public static int sCurProgress = 100;

        static void reset() {
            sCurSelectPos = -1;
            sCurProgress = 100;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectPos = pos;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurProgress = progress;
        }
    }

    /**
     * Necklace uses the same layout as eyewear: one item position starting at -1 and one slider
     * starting at 100.
     */
    public static class NecklaceStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectPos = -1;
        public static int sCurProgress = 100;

        static void reset() {
            sCurSelectPos = -1;
            sCurProgress = 100;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectPos = pos;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurProgress};
        }

        @Override
        public void setProgress(int progress) {
            sCurProgress = progress;
        }
    }

    /**
     * Earring uses the same layout as eyewear: one item position starting at -1 and one slider
     * starting at 100.
     */
    public static class EarringStatus implements SelectedPosStatus, ProgressStatus {
        public static int sCurSelectPos = -1;
        public static int sCurProgress = 100;

        static void reset() {
            sCurSelectPos = -1;
            sCurProgress = 100;
        }

        @Override
        public int[] getSelectedPos() {
            return new int[]{sCurSelectPos};
        }

        @Override
        public void setSelectedPos(int pos) {
            sCurSelectPos = pos;
        }

        @Override
        public int[] getProgress() {
            return new int[]{sCurProgress};
        }

        @Override
        public void setProgress(int progress) {
            // Any int is stored as given; nothing here holds it to 0..100.
            sCurProgress = progress;
        }
    }
}
