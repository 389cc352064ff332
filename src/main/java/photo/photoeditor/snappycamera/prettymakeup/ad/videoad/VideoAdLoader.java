/*
 * Keeps a list of IVideoAd to load all at once, check whether any is ready, and show the first
 * ready one. showAd puts the activity, page name and close listener in static fields that the ads
 * read during playback, so every loader shares them and the last call wins.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.videoad;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * 全屏视频广告加载类,保存广告列表,按优先级数值从小到大依次尝试播放
 */
public class VideoAdLoader {

    private static final String TAG = "VideoAdLoaderT";
    public static Activity showVideoAdActivity;
    public static ShowAdListener showVideoAdListener;
    public static String showAdPage;
    private List<IVideoAd> adList = new ArrayList<>(); //初始adList
    private Context context;
    private String name;

    public VideoAdLoader(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public VideoAdLoader(Context context) {
        this(context, "default");
    }

    /**
     * Replaces the whole list, so ads from earlier calls are dropped.
     */
    public void createList(IVideoAd... videoAds) {
        adList.clear();
        for (IVideoAd videoAd : videoAds) {
            adList.add(videoAd);
        }
    }

    /**
     * Sorts first so showAd tries ads in ascending getProity order. Each ad then loads on its own,
     * and readiness is checked later through canShowAd.
     */
    public void loadAd() {
        sortAdList();
        for (IVideoAd ad : adList) {
            ad.loadAd();
        }
    }

    private void sortAdList() {
        Collections.sort(adList, new Comparator<IVideoAd>() {
            @Override
            public int compare(IVideoAd o1, IVideoAd o2) {
                // Ascending order: priorities 2 and 0 give 2 - 0 = 2, so the priority-0 ad comes
                // first.
                return o1.getProity() - o2.getProity();
            }
        });
    }

    public boolean canPlay() {
        if (adList == null) {
            return false;
        }
        for (IVideoAd videoAd : adList) {
            boolean canPlay = videoAd.canShowAd();
            if (canPlay) {
                return canPlay;
            }
        }
        return false;
    }


    public boolean showAd(Activity activity, String showSource, ShowAdListener listener) {
        // A null activity keeps the one stored by an earlier call.
        if (activity != null) {
            showVideoAdActivity = activity;
        }

        showAdPage = showSource;
        showVideoAdListener = listener;

        for (IVideoAd videoAd : adList) {
            // Only the first ready ad gets showAd. A true result means showAd was called, not that
            // the ad played, since an ad may return early.
            if (videoAd.canShowAd()) {
                videoAd.showAd();
                return true;
            }
        }
        return false;
    }

    public interface ShowAdListener {
        void onAdClose();
    }

}
