/*
 * Builds an AdLevelGroups for one ad factory name from the remote config key ad_levelpart_info. It
 * falls back to LevelConfig's JSON when the remote string is empty, fails to parse, or is older
 * than the required version. Under the factory name, the JSON holds group_count and group1..groupN
 * objects, each with group_rate, bottom_fill, level_count and level1..levelM strings of the form
 * key,value. Parsing stops at the first error and keeps the groups already added.
 */
package ads.userlevel;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

public class LevelLoader {

    /** 判断json数据版本是否符合外部要求.*/
    private static boolean isVersionSupported(String levelJson, int version) {
        try {
            JSONObject obj = new JSONObject(levelJson);
            // A missing version or one below the minimum is rejected; with minimum 1, versions 1
            // and 2 pass and 0 fails.
            return obj.has("ad_json_version") && obj.getInt("ad_json_version") >= version;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 使用远程配置，无效时使用fallback，目前fallback默认为空
     */
    public static AdLevelGroups loadLevels(Context ctx, String adFactoryName) {
        AdLevelGroups param = new AdLevelGroups(adFactoryName);
        String levelsConfig = readLevelJson();
        if (levelsConfig == null || levelsConfig.length() <= 0) {
            return param;
        }

        try {
            JSONObject jObj = new JSONObject(levelsConfig);
            jObj = jObj.getJSONObject(adFactoryName);
            // optString returns an empty string for a missing key, which parseInt rejects, so a
            // missing count ends parsing with no groups.
            int groupCount = Integer.parseInt(jObj.optString("group_count"));
            param.setGroupCount(groupCount);
            for (int i = 0; i<groupCount; i++) {
                AdLevelGroups.LevelGroup gData = new AdLevelGroups.LevelGroup();
                int index = i+1;
                gData.setIndex(index);

                JSONObject gObj = jObj.getJSONObject("group" + index);
                int rate = Integer.parseInt(gObj.optString("group_rate"));
                gData.setRate(rate);

                // Any value other than the exact string 0, including a missing key, turns bottom
                // fill on.
                boolean bottomFill = !("0".equals(gObj.optString("bottom_fill")));
                gData.setBottomFill(bottomFill);

                int levelCount = Integer.parseInt(gObj.optString("level_count"));
                gData.setLevelCount(levelCount);
                for (int j=0; j<levelCount; j++) {
                    AdLevelGroups.Level lData = new AdLevelGroups.Level();
                    index = j+1;
                    String levelKV = gObj.optString("level" + index);
                    // An entry without a comma throws on fields[1]. That stops parsing and drops
                    // this whole group, because addGroup runs only after all of its levels.
                    String[] fields = levelKV.split(",");
                    lData.setKey(fields[0]);
                    lData.setValue(fields[1]);
                    lData.setBottomFill(bottomFill);

                    lData.setIndex(index);
                    lData.setGroup(i + 1);
                    gData.addLevel(lData);
                }

                param.addGroup(gData);
            }

        } catch (Exception e) {
            // 配置有误时返回已解析的部分
        }

        return param;
    }

    private static String readLevelJson() {
        try {
            FirebaseRemoteConfig rmtCfg = FirebaseRemoteConfig.getInstance();
            String levelJson = rmtCfg.getString("ad_levelpart_info");
            if (!TextUtils.isEmpty(levelJson) && isVersionSupported(levelJson, LevelConfig.getInstance().getVersion())) {
                return levelJson;
            }
        } catch (Exception e) {
            return LevelConfig.getInstance().getFallbackJson();
        }

        return LevelConfig.getInstance().getFallbackJson();
    }
}
