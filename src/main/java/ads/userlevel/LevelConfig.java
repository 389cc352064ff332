/*
 * Lazily created, process-wide holder of the settings LevelLoader reads: the minimum accepted
 * ad_json_version, and a fallback JSON used when remote config is unusable.
 */
package ads.userlevel;

public class LevelConfig {

    private String fallbackJson = null;
    private String cachedJson = null;
    private int version = 1;

    private static volatile LevelConfig instance = null;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static LevelConfig getInstance() {
        if (instance == null) {
            synchronized (LevelConfig.class) {
                if (instance == null) {
                    instance = new LevelConfig();
                }
            }
        }
        return instance;
    }

    public String getFallbackJson() {
        return fallbackJson;
    }

    public int getVersion() {
        return version;
    }
}
