/*
 * Builds the fixed list of six collage choices for a picture shape, each a border type paired with
 * a ratio. SQUARE gets the square types, while RECTANGLE and FULLSCREEN both fall to the else
 * branch and get the same rectangle list.
 */
package meltavik.best.libfacestickercamera.Border.Resource;

import java.util.ArrayList;
import java.util.List;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo.BorderType;

/**
 * The collage layouts of one picture shape, in the order of the ratio popup: the single shot,
 * then the five collages.
 */
public class FSFrameBorderManager {

    public enum FrameShape {
        RECTANGLE,
        SQUARE,
        FULLSCREEN
    }

    private final List<FSFrameBorderRes> borderList = new ArrayList<>();

    public FSFrameBorderManager(FrameShape shape) {
        if (shape == FrameShape.SQUARE) {
            borderList.add(new FSFrameBorderRes(BorderType.ONE_SINGLE_SQUARE, 1.0F));
            borderList.add(new FSFrameBorderRes(BorderType.THREE_LEFT_SQUARE, 2.0F));
            borderList.add(new FSFrameBorderRes(BorderType.THREE_TOP_SQUARE, 0.5F));
            borderList.add(new FSFrameBorderRes(BorderType.FOUR_RIGHTTOP_SMALL_SQUARE, 1.0F));
            borderList.add(new FSFrameBorderRes(BorderType.THREE_LEFTTBOTTOM_SMALL_SQUARE, 1.5F));
            borderList.add(new FSFrameBorderRes(BorderType.TWO_BOTTOM_SMALL_SQUARE, 0.75F));
        } else {
            // Each rectangle ratio is the matching square ratio times 4/3: 1.0 becomes 1.3333334,
            // 2.0 becomes 2.6666667, 0.5 becomes 0.6666667, 1.5 becomes 2.0 and 0.75 becomes 1.0.
            borderList.add(new FSFrameBorderRes(BorderType.ONE_SINGLE_RECTANGLE, 1.3333334F));
            borderList.add(new FSFrameBorderRes(BorderType.THREE_LEFT_RECTANGLE, 2.6666667F));
            borderList.add(new FSFrameBorderRes(BorderType.THREE_TOP_RECTANGLE, 0.6666667F));
            borderList.add(new FSFrameBorderRes(BorderType.FOUR_RIGHTTOP_SMALL_RECTANGLE, 1.3333334F));
            borderList.add(new FSFrameBorderRes(BorderType.THREE_LEFTTBOTTOM_SMALL_RECTANGLE, 2.0F));
            borderList.add(new FSFrameBorderRes(BorderType.TWO_BOTTOM_SMALL_RECTANGLE, 1.0F));
        }
    }

    /**
     * Returns the list itself, not a copy, so changes made through it show in this manager.
     */
    public List<FSFrameBorderRes> getBorderList() {
        return borderList;
    }
}
