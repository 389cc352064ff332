package filter;

import android.content.Context;

import app.face.FaceDetector;

/**
 * The camera's face tracking: how many faces each preview frame is searched for. Made when the
 * camera surface is ready; it starts the detector afresh.
 */
public class BeautyFilter {
    public static int maxFaces = 1;

    public BeautyFilter(Context context) {
        FaceDetector.refresh();
    }
}
