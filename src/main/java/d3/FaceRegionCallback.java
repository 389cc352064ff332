package d3;

import android.graphics.Bitmap;

/**
 * Receives the region pictures of a face (white inside, black outside), on the main thread.
 */
public interface FaceRegionCallback {
    void onFaceRegion(Bitmap bitmap);

    void onAcneMark(Bitmap bitmap);

    /** Null when no hair could be told apart around the face. */
    void onHairRegion(Bitmap bitmap);
}
