package meltavik.best.libfacestickercamera.Border.Resource;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;

/**
 * A collage choice: its layout and the height-over-width ratio of its first cell.
 */
public class FSFrameBorderRes {
    private final FSBorderInfo.BorderType borderType;
    private final float ratio;

    public FSFrameBorderRes(FSBorderInfo.BorderType borderType, float ratio) {
        this.borderType = borderType;
        this.ratio = ratio;
    }

    public FSBorderInfo.BorderType getBorderType() {
        return borderType;
    }

    public float getRatio() {
        return ratio;
    }
}
