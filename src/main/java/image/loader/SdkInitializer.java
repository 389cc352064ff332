package image.loader;

import android.content.Context;

import app.face.FaceDetector;

/**
 * Starts the face-landmark detector that the camera preview feeds. A failure here makes the
 * camera keep its smaller preview size.
 */
public class SdkInitializer {

    public static void init(Context context) {
        FaceDetector.getInstance();
    }
}
