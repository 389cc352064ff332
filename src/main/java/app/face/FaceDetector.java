package app.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.detector.SgFaceInfo;

/**
 * Finds faces and their 106 landmarks, on a photo or on a camera frame, through the landmark
 * model.
 */
public class FaceDetector {
    /** Longest side a photo is scaled to before detection. */
    private static final int DETECT_SIZE = 320;
    /** Faces a photo may give: more than one opens the editor's face chooser. */
    private static final int MAX_PHOTO_FACES = 5;

    private static volatile FaceDetector instance;
    private static LandmarkModel model = new LandmarkModel();
    private FaceDetectCallback listener;

    public static FaceDetector getInstance() {
        if (instance == null) {
            synchronized (FaceDetector.class) {
                if (instance == null) {
                    instance = new FaceDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Also told of the faces of every camera frame; null stops it.
     */
    public void setListener(FaceDetectCallback listener) {
        this.listener = listener;
    }

    /**
     * Starts the model afresh, dropping what it kept from earlier frames.
     */
    public static void refresh() {
        model = new LandmarkModel();
    }

    /**
     * Faces of an NV21 camera frame, points normalised to the upright preview.
     */
    public static SgFaceInfo[] detect(byte[] nv21, int width, int height, boolean front, int maxFaces) {
        SgFaceInfo[] faces = toFaceInfos(model.detectNv21(nv21, width, height, front, maxFaces), 1f);
        FaceDetector detector = instance;
        if (detector != null && detector.listener != null) {
            detector.listener.onFacesDetected(faces);
        }
        return faces;
    }

    /**
     * Detects the faces of a photo on a worker thread; the callback runs on the main thread.
     */
    public static void detect(Context context, final Bitmap bitmap, final FaceDetectCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                float scale = Math.min(1f, (float) DETECT_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
                int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
                Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
                int[] pixels = new int[w * h];
                small.getPixels(pixels, 0, w, 0, 0, w, h);
                final SgFaceInfo[] faces = toFaceInfos(model.detect(pixels, w, h, MAX_PHOTO_FACES), 1f / scale);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFacesDetected(faces);
                    }
                });
            }
        }).start();
    }

    private static SgFaceInfo[] toFaceInfos(LandmarkModel.Face[] found, float boxScale) {
        SgFaceInfo[] faces = new SgFaceInfo[found.length];
        for (int i = 0; i < found.length; i++) {
            SgFaceInfo face = new SgFaceInfo();
            face.points = new FacePoints();
            face.points.setPoints(found[i].points);
            face.faceRect = found[i].box;
            face.faceRect.set(Math.round(face.faceRect.left * boxScale), Math.round(face.faceRect.top * boxScale),
                    Math.round(face.faceRect.right * boxScale), Math.round(face.faceRect.bottom * boxScale));
            faces[i] = face;
        }
        return faces;
    }

    public interface FaceDetectCallback {
        void onFacesDetected(SgFaceInfo[] faces);
    }
}
