package photo.photoeditor.snappycamera.prettymakeup.a;

import java.util.Collections;

import app.makeup.stats.StatsTracker;

/**
 * Page views and splash-ad events, sent as app events through StatsTracker.
 */
public class Analytics {

    public static void logPage(String page) {
        StatsTracker.logEvent("page_view", Collections.singletonMap("page", page));
    }

    public static void logEvent(String action, String source) {
        StatsTracker.logEvent(action, Collections.singletonMap("source", source));
    }
}
