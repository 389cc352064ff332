/*
 * Stores face landmark coordinates in four flat float arrays and maps one global point index to
 * the right array and offset. setPoints installs the main landmarks, derives brow points 301–304
 * from pairs of them, and then decides the mouth flag. Arrays are held by reference, so setPoint
 * writes straight into the array the caller passed in.
 */
package com.obvivex.libbeautycommon.data;

import util.GeometryUtil;

/**
 * Index map, two floats (x, y) per point: 0–105 main landmarks, 107–117 forehead, 207–217 forehead
 * circle, 301–304 brow midpoints, 305–306 set by the brow renderer.
 */
public class FacePointsDelegation {

    private float[] mPoints;
    private float[] mForeheadPoints;
    private float[] mForeheadPointsCircle;
    private float[] mNewBrowPoints;
    private boolean openMouth = false;

    public FacePointsDelegation() {

    }

    /**
     * This replaces any array given to setNewBrowPoints, so points 305 and 306 read back as (0, 0)
     * until they are set again; with a null argument every main point reads as (0, 0), and the
     * mouth test sets the flag to false.
     */
    public void setPoints(float[] mPoints) {
        this.mPoints = mPoints;
        // Must exist before the setPoint calls below, which silently skip a null array; six
        // points (301-306) need twelve floats.
        mNewBrowPoints = new float[12];
        setPoint(301, GeometryUtil.midpoint(getPoint(34), getPoint(64)));
        setPoint(302, GeometryUtil.midpoint(getPoint(37), getPoint(67)));
        setPoint(303, GeometryUtil.midpoint(getPoint(38), getPoint(68)));
        setPoint(304, GeometryUtil.midpoint(getPoint(41), getPoint(71)));
        decideWhetherOpenMouth();
    }

    public float[] getPoints() {
        return mPoints;
    }

    /**
     * Returns a new two-float copy, so editing it leaves the store unchanged. A mapped index whose
     * array is unset yields (0, 0), and an unmapped one such as 106 or 200 yields null. For
     * example, index 110 reads mForeheadPoints[6] and [7].
     */
    public float[] getPoint(int index) {
        float[] point = new float[2];
        if (index >= 0 && index <= 105) {
            if (mPoints != null) {
                point[0] = mPoints[index * 2];
                point[1] = mPoints[index * 2 + 1];
            }
        } else if (index >= 107 && index <= 117) {
            if (mForeheadPoints != null) {
                point[0] = mForeheadPoints[(index-107)*2];
                point[1] = mForeheadPoints[(index-107)*2 + 1];
            }
        } else if (index >= 207 && index <= 217) {
            if (mForeheadPointsCircle != null) {
                point[0] = mForeheadPointsCircle[(index-207)*2];
                point[1] = mForeheadPointsCircle[(index-207)*2 + 1];
            }
        } else if (index >= 301 && index <= 306) {
            if (mNewBrowPoints != null) {
                point[0] = mNewBrowPoints[(index-301)*2];
                point[1] = mNewBrowPoints[(index-301)*2 + 1];
            }
        } else {
            point = null;
        }
        return point;
    }

    /**
     * Writes in place and silently ignores an unmapped index or an unset array; point must hold at
     * least two floats.
     */
    public void setPoint(int index, float[] point) {
        if (index >= 0 && index <= 105) {
            if (mPoints != null) {
                mPoints[index * 2] = point[0];
                mPoints[index * 2 + 1] = point[1];
            }
        } else if (index >= 107 && index <= 117) {
            if (mForeheadPoints != null) {
                mForeheadPoints[(index-107)*2] = point[0];
                mForeheadPoints[(index-107)*2 + 1] = point[1];
            }
        } else if (index >= 207 && index <= 217) {
            if (mForeheadPointsCircle != null) {
                mForeheadPointsCircle[(index-207)*2] = point[0];
                mForeheadPointsCircle[(index-207)*2 + 1] = point[1];
            }
        } else if (index >= 301 && index <= 306) {
            if (mNewBrowPoints != null) {
                mNewBrowPoints[(index-301)*2] = point[0];
                mNewBrowPoints[(index-301)*2 + 1] = point[1];
            }
        }
    }

    public void setForeheadPoints(float[] foreheadPoints) {
        mForeheadPoints = foreheadPoints;
    }

    public void setForeheadPointsCircle(float[] foreheadPointsCircle) {
        mForeheadPointsCircle = foreheadPointsCircle;
    }

    public void setNewBrowPoints(float[] newBrowPoints) {
        mNewBrowPoints = newBrowPoints;
    }

    public float[] getNewBrowPoints() {
        return mNewBrowPoints;
    }

    public boolean isOpenMouth() {
        return openMouth;
    }

    public void setOpenMouth(boolean openMouth) {
        this.openMouth = openMouth;
    }

    /**
     * The mouth counts as open when points 98 and 102 are farther apart than 5% of the distance
     * between points 43 and 49; for example, a width of 200 gives a threshold of 10, so a gap of
     * 12 means open.
     */
    private void decideWhetherOpenMouth() {
        float upperlipThickness = GeometryUtil.distance(getPoint(98), getPoint(102));
        float mouthWidth = GeometryUtil.distance(getPoint(43), getPoint(49));
        openMouth = upperlipThickness > mouthWidth*0.05f;
    }
}
