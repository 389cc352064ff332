/*
 * Mutable holder for a single int array, stored and returned as the same reference without
 * copying.
 */
package com.obvivex.libbeautycommon.data;

public class FacePointsIndexParam {

    private int[] pointindexarray;

    public int[] getPointindexarray() {
        return pointindexarray;
    }

    public void setPointindexarray(int[] pointindexarray) {
        this.pointindexarray = pointindexarray;
    }
}
