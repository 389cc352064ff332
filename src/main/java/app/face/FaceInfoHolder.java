/*
 * Keeps one process-wide holder for the latest face detection result and pushes each update to
 * registered listeners. A detector calls setFaces, which stores the array, refreshes the primary
 * face when the array is non-empty, and then calls each non-null listener synchronously on the
 * caller's thread. Readers poll getFaces, getPrimaryFace or hasFaces.
 */
package app.face;

import com.obvivex.libbeautycommon.detector.SgFaceInfo;

import java.util.ArrayList;

/**
 * 人脸信息集合
 */
public class FaceInfoHolder {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built holder.
     * After reset clears it, the next getInstance builds a fresh holder with no faces and no
     * listeners, while older references keep the old one.
     */
    private static volatile FaceInfoHolder instance;
    //face检测信息
    private SgFaceInfo[] faces;
    private ArrayList<FaceInfoListener> listeners;
    //第一个人脸信息
    private SgFaceInfo primaryFace;

    /**
     * 获取单例
     */
    public static FaceInfoHolder getInstance() {
        if (instance == null) {
            synchronized (FaceInfoHolder.class) {
                if (instance == null) {
                    instance = new FaceInfoHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 用于回调监听
     */
    public void notifyListeners(FaceInfoHolder holder) {
        if (listeners != null && listeners.size() > 0) {
            // The size is re-read on each pass, and a null listener, which addListener accepts, is
            // skipped.
            for (int i = 0; i < listeners.size(); i++) {
                FaceInfoListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onFaceInfoChanged(holder);
                }
            }
        }
    }

    /**
     * 添加监听
     */
    public void addListener(FaceInfoListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are kept, so a listener added twice is called twice per update.
        listeners.add(listener);
    }

    /**
     * 设置人脸信息
     *
     * @param faces 人脸信息
     */
    public void setFaces(SgFaceInfo[] faces) {
        // With a null or empty array the previous primary face stays, so getPrimaryFace can still
        // return a face while hasFaces is false.
        this.faces = faces;
//        如果有人脸  则记录第一个人脸信息
        if (faces != null && faces.length > 0) {
            primaryFace = faces[0];
        }
        notifyListeners(this);
    }

    private FaceInfoHolder() {
    }

    /**
     * 重置人脸检测
     */
    public static void reset() {
        instance = null;
    }

    /**
     * 获取正在检测出来的第一个人脸
     *
     * @return 返回当前检测到的人脸
     */
    public SgFaceInfo getPrimaryFace() {
        return primaryFace;
    }

    /**
     * 获取当前人脸
     */
    public SgFaceInfo[] getFaces() {
        return faces;
    }

    /**
     * 判断是否有人脸
     */
    public boolean hasFaces() {
        return faces != null && faces.length > 0;
    }

    /**
     * 设置当前检测人脸的第一个
     */
    public void setPrimaryFace(SgFaceInfo primaryFace) {
        this.primaryFace = primaryFace;
    }

    /**
     * 移除监听
     */
    public void removeListener(FaceInfoListener listener) {
        if (listeners != null) {
            // ArrayList.remove(Object) removes only the first equal entry, so a listener added
            // twice stays registered once.
            listeners.remove(listener);
        }
    }

    /**
     * 人脸信息更新监听
     */
    public interface FaceInfoListener {
        void onFaceInfoChanged(FaceInfoHolder holder);
    }
}
