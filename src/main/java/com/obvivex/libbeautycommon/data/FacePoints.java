/*
 * Lazily created shared facade over a FacePointsDelegation that stores face landmark arrays. Every
 * accessor forwards to that delegate, except getPointInView, which scales a stored point by
 * GlobalData.previewSize.
 */
package com.obvivex.libbeautycommon.data;

public class FacePoints {

    private volatile static FacePoints sInstance;
    private FacePointsDelegation mFacePointsDelegation;

    /**
     * The constructor is public, so instances apart from the shared one can also be built, each
     * with its own empty delegate.
     */
    public FacePoints() {
        mFacePointsDelegation = new FacePointsDelegation();
    }

    public static FacePoints getSingletonInstance() {
        // Double-checked locking: the volatile field makes the unlocked check see a fully built
        // instance, and the second check under the lock stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (FacePoints.class) {
                if (sInstance == null) {
                    sInstance = new FacePoints();
                }
            }
        }
        return sInstance;
    }

    public static void destroySingletonInstance() {
        // Only drops the reference, so the next getSingletonInstance call builds a fresh instance
        // with no point data.
        sInstance = null;
    }

    public void setPoints(float[] points) {
        mFacePointsDelegation.setPoints(points);
    }

    public float[] getPoints() {
        return mFacePointsDelegation.getPoints();
    }

    public float[] getPoint(int index) {
        return mFacePointsDelegation.getPoint(index);
    }

    public void setPoint(int index, float[] point) {
        mFacePointsDelegation.setPoint(index, point);
    }

    /**
     * The point in preview pixels: the normalised point times GlobalData.previewSize.
     */
    public float[] getPointInView(int index) {
        // For example, the point (0.5, 0.25) with previewSize {720, 1280} gives (360, 320); an
        // index outside the delegate's ranges returns null here, which the indexing then
        // dereferences.
        float[] point = getPoint(index);
        return new float[]{point[0] * GlobalData.previewSize[0], point[1] * GlobalData.previewSize[1]};
    }

    public void setForeheadPoints(float[] foreheadPoints) {
        mFacePointsDelegation.setForeheadPoints(foreheadPoints);
    }

    public void setForeheadPointsCircle(float[] foreheadPointsCircle) {
        mFacePointsDelegation.setForeheadPointsCircle(foreheadPointsCircle);
    }

    public void setNewBrowPoints(float[] newBrowPoints) {
        mFacePointsDelegation.setNewBrowPoints(newBrowPoints);
    }

    public float[] getNewBrowPoints() {
        return mFacePointsDelegation.getNewBrowPoints();
    }

    public boolean isOpenMouth() {
        return mFacePointsDelegation.isOpenMouth();
    }

    public void setOpenMouth(boolean openMouth) {
        mFacePointsDelegation.setOpenMouth(openMouth);
    }
}
