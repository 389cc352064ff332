/*
 * Holds one process-wide helper bound to the application context. It builds the back-save loader
 * with a single ad and starts loading it.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.videoad;

import android.content.Context;

import photo.photoeditor.snappycamera.prettymakeup.a_2;

/**
 * 全屏视频广告辅助类
 */
public class VideoAdHelper {
    private static VideoAdHelper instance;
    private final Context mContext;//上下文
    public VideoAdLoader backSaveVideoAd;

    private VideoAdHelper(Context context) {
        //使用全局Context代替参数中传入的Context
        this.mContext = context.getApplicationContext();
    }

    /**
     * Double-checked creation: the first caller's context is kept, and later context arguments are
     * ignored.
     */
    public static VideoAdHelper getInstance(Context context) {
        //使用双重检查机制实现单例模式以及线程安全
        if (null == instance) {
            synchronized (VideoAdHelper.class) {
                if (null == instance) {
                    instance = new VideoAdHelper(context);
                }
            }
        }
        return instance;
    }

    public void loadBackSaveVideoAd() {
        // Runs only when a_2.b() returns true. Otherwise backSaveVideoAd keeps its earlier value,
        // possibly null, so callers must check it.
        if (a_2.b()) {
            backSaveVideoAd = new VideoAdLoader(mContext, "backsave");
            backSaveVideoAd.createList(
                    new ChuanshanjiaVideoAd(mContext, "945083843", true, "backsave")
            );
            backSaveVideoAd.loadAd();
        }
    }
}
