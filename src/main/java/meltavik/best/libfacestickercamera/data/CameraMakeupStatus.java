package meltavik.best.libfacestickercamera.data;

/**
 * Camera panel state kept across panel openings.
 */
public class CameraMakeupStatus {

    public static class BeautyFilterStatus {
        /**
         * Selected row of the beauty list, -1 while none is selected.
         */
        public static int selectedIndex = -1;
        public static FunType funType = FunType.SMOOTH;

        public enum FunType {
            BEAUTYRESET,
            SMOOTH,
            COLORFILTER,
            NOSEWING,
            SLIMFACE,
            ENLARGEEYE,
            SHORTCHIN
        }
    }
}
