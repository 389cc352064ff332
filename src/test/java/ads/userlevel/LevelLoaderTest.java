/*
 * Tests AdLevelGroups against JSON placed in the ad_levelpart_info Remote Config default: picking
 * happens only among groups with weight, and nothing is picked for an old version, all-zero
 * weights, or past a group that is missing.
 */
package ads.userlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelLoaderTest {

    /**
     * Each call replaces the default and reads the groups under the key test_int.
     */
    private static AdLevelGroups load(String json) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("ad_levelpart_info", json));
        return AdLevelGroups.load(RuntimeEnvironment.getApplication(), "test_int");
    }

    @Test
    public void readsTheGroupsAndPicksOnlyGroupsWithWeight() {
        // group1 has weight 0 and group2 weight 5, so only group2's two levels may ever come back.
        AdLevelGroups groups = load("{\"ad_json_version\":1,\"test_int\":{\"group_count\":\"2\","
                + "\"group1\":{\"group_rate\":\"0\",\"level_count\":\"1\",\"level1\":\"admob,unit-a\"},"
                + "\"group2\":{\"group_rate\":\"5\",\"bottom_fill\":\"0\",\"level_count\":\"2\","
                + "\"level1\":\"applovin,unit-b\",\"level2\":\"applovin,unit-c\"}}}");
        // The pick is repeated because a weighted choice could land on the wrong group by chance.
        for (int i = 0; i < 20; i++) {
            List<AdLevelGroups.Level> levels = groups.pickLevels();
            assertEquals(2, levels.size());
            assertEquals("applovin", levels.get(0).getKey());
            assertEquals("unit-b", levels.get(0).getValue());
            assertEquals("unit-c", levels.get(1).getValue());
        }
        // an older config version, or all weights zero, gives nothing to load
        assertNull(load("{\"ad_json_version\":0,\"test_int\":{\"group_count\":\"1\",\"group1\":{\"group_rate\":\"5\","
                + "\"level_count\":\"1\",\"level1\":\"applovin,unit-b\"}}}").pickLevels());
        // Here the version is current but the only group has weight 0.
        assertNull(load("{\"ad_json_version\":1,\"test_int\":{\"group_count\":\"1\",\"group1\":{\"group_rate\":\"0\","
                + "\"level_count\":\"1\",\"level1\":\"applovin,unit-b\"}}}").pickLevels());
    }

    @Test
    public void aConfigThatBreaksOffKeepsTheGroupsReadBefore() {
        // group 2 is missing: parsing stops there, and the pick stays among what was read
        AdLevelGroups groups = load("{\"ad_json_version\":1,\"test_int\":{\"group_count\":\"3\","
                + "\"group1\":{\"group_rate\":\"1\",\"level_count\":\"1\",\"level1\":\"applovin,unit-a\"}}}");
        // group1 is the only group read, so it is the one picked.
        assertEquals("unit-a", groups.pickLevels().get(0).getValue());
    }
}
