/*
 * Process-wide static holder for the bitmaps shared between editing steps: the source image, a
 * camera image, and mask images for acne, whitening, hair and face regions, plus the image size.
 * Callers read and write the fields directly or through the source getter and setter. They free
 * memory through the recycle methods, each of which recycles its bitmap only when it is non-null
 * and not yet recycled, then clears the field.
 */
package com.obvivex.libbeautycommon.data;

import android.graphics.Bitmap;

public class BmpData {
    public static Bitmap sSrcBmp;   //原图
    public static Bitmap sAcneMarkBmp;  //痘痘的Mark图
    public static Bitmap sCameraBmp;    //相机图
    public static Bitmap sFairBmp;  //抠去中间的美白区域的白色区域图
    public static Bitmap sHairRegionBmp;    //去毛发区域的黑白区域图（白色为此区域）
    public static Bitmap sFaceRegionBmp;    //人脸区域的黑白区域图（白色为此区域）
    public static int sBmpWidth;//图片宽度
    public static int sBmpHeight;//图片高度

    public static Bitmap getSrcBitmap() {
        return sSrcBmp;
    }

    public static void setsSrcBmp(Bitmap bitmap) {
        sSrcBmp = bitmap;
    }

    /**
     * 回收原图缓存
     */
    public static void recycleSrcBmp() {
        if (sSrcBmp != null && !sSrcBmp.isRecycled()) {
            sSrcBmp.recycle();
            sSrcBmp = null;
        }
    }

    /**
     * 回收美白图缓存
     */
    public static void recycleFairBmp() {
        // The whitening image may be the very same object as the source, and then it is left alone
        // so the source bitmap is not recycled behind its holder's back.
        if (sFairBmp != null && !sFairBmp.isRecycled() && sFairBmp != sSrcBmp) {
            sFairBmp.recycle();
            sFairBmp = null;
        }
    }

    /**
     * 回收人脸区域图缓存
     */
    public static void recycleFaceRegionBmp() {
        if (sFaceRegionBmp != null && !sFaceRegionBmp.isRecycled()) {
            sFaceRegionBmp.recycle();
            sFaceRegionBmp = null;
        }
    }

    /**
     * 回收头发区域图缓存
     */
    public static void recycleHairRegionBmp() {
        if (sHairRegionBmp != null && !sHairRegionBmp.isRecycled()) {
            sHairRegionBmp.recycle();
            sHairRegionBmp = null;
        }
    }

    /**
     * 回收去痘区域图缓存
     */
    public static void recycleAcneRegionBmp() {
        if (sAcneMarkBmp != null && !sAcneMarkBmp.isRecycled()) {
            sAcneMarkBmp.recycle();
            sAcneMarkBmp = null;
        }
    }

    /**
     * 回收相机图
     */
    public static void recycleCameraBmp() {
        if (sCameraBmp != null && !sCameraBmp.isRecycled()) {
            sCameraBmp.recycle();
            sCameraBmp = null;
        }
    }

    /**
     * The source goes first, so a whitening field that aliased it now points at a recycled bitmap,
     * fails the isRecycled check, and is skipped but not nulled.
     */
    public static void recycleAllCacheBmp() {
        recycleSrcBmp();
        recycleFairBmp();
        recycleFaceRegionBmp();
        recycleHairRegionBmp();
        recycleAcneRegionBmp();
        recycleCameraBmp();
    }
}
