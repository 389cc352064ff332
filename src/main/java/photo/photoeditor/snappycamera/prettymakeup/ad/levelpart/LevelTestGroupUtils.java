/*
 * Reads a JSON string from Firebase Remote Config and turns the entry for one ad placement into a
 * LevelAdIdsBuild. The placement object gives group_count and then group1 to groupN. Each group
 * holds group_rate, bottom_fill, level_count and the ids level1 to levelM. A parse error stops the
 * reading but keeps the groups already built, and the group count is cut back to match them.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.levelpart;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelTestGroupUtils {

    public static LevelAdIdsBuild getIntPartAdLevelBuild(Context context, String partAdName) {
        LevelAdIdsBuild build = new LevelAdIdsBuild(partAdName);
        int groupsAdded = 0;
        try {
            // 获取firebase上的
            String levelIntRootStr = FirebaseRemoteConfig.getInstance().getString("new_prettymakeup_ad_inte_am_levelpart_info");
            // A missing or empty config returns a build whose group count is 0, so its getIdlist
            // returns null.
            if (levelIntRootStr == null || levelIntRootStr.length() <= 0) return build;
            JSONObject rootObject = new JSONObject(levelIntRootStr);
            JSONObject partAdObject = rootObject.getJSONObject(partAdName);//广告名
            // Counts and rates are stored as strings. A missing field gives "" and a
            // NumberFormatException, which the catch below handles.
            int group_count = Integer.parseInt(partAdObject.optString("group_count"));//组个数
            build.setTestGroupCount(group_count);
            for (int i = 0; i < group_count; i++) {
                LevelAdIdsBuild.TestGroupInfo info = new LevelAdIdsBuild.TestGroupInfo();
                info.setGroupIndex(i + 1);
                JSONObject groupN = partAdObject.getJSONObject("group" + (i + 1));//当前组

                int groupRate = Integer.parseInt(groupN.optString("group_rate"));
                info.setGroupRate(groupRate);

                // Any bottom_fill value other than "0", including an absent one read as "", counts
                // as true.
                boolean bottomFill = !"0".equals(groupN.optString("bottom_fill"));
                info.setBottomfill(bottomFill);

                int thislevelCount = Integer.parseInt(groupN.optString("level_count"));//当前组的层级数
                info.setLevelCount(thislevelCount);

                for (int b = 0; b < thislevelCount; b++) {
                    LevelAdIdsBuild.IdsInfo idsinfo = new LevelAdIdsBuild.IdsInfo();
                    // A missing levelN key gives an empty id string rather than an exception.
                    idsinfo.setId(groupN.optString("level" + (b + 1)));
                    idsinfo.setBottomfill(bottomFill);
                    idsinfo.setLevel(b + 1);
                    idsinfo.setTestGroup(i + 1);
                    info.addidsinfo(idsinfo);
                }
                build.addTestGroupInfo(info);
                groupsAdded++;
            }
        } catch (JSONException | NumberFormatException e) {
            //ignore
            build.setTestGroupCount(groupsAdded);
        }
        return build;
    }

}
