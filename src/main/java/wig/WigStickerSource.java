/*
 * Builds the Matrix that scales and moves the wig bitmap onto the photo from three normalised face
 * landmarks, and returns null when the placement cannot be computed.
 */
package wig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.obvivex.libbeautycommon.data.FacePoints;

import sticker.StickerSource;

/**
 * A wig over the head of the photo: twice the face width (contour points 0 and 32), centred on the
 * face, its middle a little above the eyes (point 45).
 */
public class WigStickerSource extends StickerSource {
    private final Bitmap photo;
    private final FacePoints facePoints;

    public WigStickerSource(Context context, Bitmap photo, FacePoints facePoints) {
        this.photo = photo;
        this.facePoints = facePoints;
    }

    @Override
    protected Matrix getPlacement(int photoWidth, int photoHeight) {
        Bitmap wig = getBitmap();
        // 212 floats are 106 x,y points; a zero wig width would divide by zero in the scale.
        if (facePoints == null || facePoints.getPoints().length < 212 || wig.getWidth() == 0) {
            return null;
        }
        // The photo's own size replaces the size passed in.
        if (photo != null) {
            photoWidth = photo.getWidth();
            photoHeight = photo.getHeight();
        }
        float[] left = facePoints.getPoint(0);
        float[] right = facePoints.getPoint(32);
        float[] eyes = facePoints.getPoint(45);
        float faceWidth = Math.abs(right[0] - left[0]) * photoWidth;
        float scale = 2f * faceWidth / wig.getWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Example: face x 0.3..0.7 on a 1000 px photo gives faceWidth 400; a 200 px wig gets scale
        // 4, spans 800 px and starts at 500 - 400 = 100. With eyes at y 0.4 of 1000 px, the centre
        // is 400 - 80 = 320; a 150 px tall wig becomes 600 and starts at 20.
        matrix.postTranslate((left[0] + right[0]) / 2f * photoWidth - wig.getWidth() * scale / 2f,
                eyes[1] * photoHeight - 0.2f * faceWidth - wig.getHeight() * scale / 2f);
        return matrix;
    }
}
