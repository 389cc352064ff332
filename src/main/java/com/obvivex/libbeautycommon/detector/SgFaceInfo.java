/*
 * Carries one face across a Parcel, writing landmarks, box and yaw in a fixed order that the
 * Parcel constructor reads back in the same order.
 */
package com.obvivex.libbeautycommon.detector;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvivex.libbeautycommon.data.FacePoints;

/**
 * One detected face: its 106 landmarks (normalised 0..1 to the image, y down), its box in image
 * pixels and its yaw.
 */
public class SgFaceInfo implements Parcelable {
    public FacePoints points;
    public Rect faceRect;
    public float yaw;

    public SgFaceInfo() {
    }

    protected SgFaceInfo(Parcel in) {
        // A null array stands for a face without points and leaves points null.
        float[] p = in.createFloatArray();
        if (p != null) {
            points = new FacePoints();
            points.setPoints(p);
        }
        faceRect = in.readParcelable(Rect.class.getClassLoader());
        yaw = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the protected constructor.
        dest.writeFloatArray(points == null ? null : points.getPoints());
        dest.writeParcelable(faceRect, flags);
        dest.writeFloat(yaw);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild faces, singly or in arrays, from a Parcel.
     */
    public static final Creator<SgFaceInfo> CREATOR = new Creator<SgFaceInfo>() {
        @Override
        public SgFaceInfo createFromParcel(Parcel in) {
            return new SgFaceInfo(in);
        }

        @Override
        public SgFaceInfo[] newArray(int size) {
            return new SgFaceInfo[size];
        }
    };
}
