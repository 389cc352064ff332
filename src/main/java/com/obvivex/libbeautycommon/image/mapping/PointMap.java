package com.obvivex.libbeautycommon.image.mapping;

import com.obvivex.libbeautycommon.view.SgImageView;

/**
 * Maps face points between the photo (x, y pairs as fractions of its size) and the view that shows
 * it at the given image location. src and dst may be the same array.
 */
public class PointMap {

    public void mapToView(float[] src, float[] dst, SgImageView.ImageLocation location) {
        float[] pos = location.getLocation();
        float sx = location.getImageWidth() * location.getScale();
        float sy = location.getImageHeight() * location.getScale();
        for (int i = 0; i + 1 < src.length; i += 2) {
            dst[i] = pos[0] + src[i] * sx;
            dst[i + 1] = pos[1] + src[i + 1] * sy;
        }
    }

    public void mapToImage(float[] src, float[] dst, SgImageView.ImageLocation location) {
        float[] pos = location.getLocation();
        float sx = location.getImageWidth() * location.getScale();
        float sy = location.getImageHeight() * location.getScale();
        for (int i = 0; i + 1 < src.length; i += 2) {
            dst[i] = sx == 0 ? 0 : (src[i] - pos[0]) / sx;
            dst[i + 1] = sy == 0 ? 0 : (src[i + 1] - pos[1]) / sy;
        }
    }
}
