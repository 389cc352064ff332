package app.makeup.res;

/**
 * What a group-list request asks for: the app and group names and the cache file it is kept in.
 */
public class WBMaterialGroupParamsConfig {
    private String appName;
    private String groupName;
    private String cacheFileName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCacheFileName() {
        return cacheFileName;
    }

    public void setCacheFileName(String cacheFileName) {
        this.cacheFileName = cacheFileName;
    }
}
