/*
 * Holds the ad level configuration for one ad factory name as weighted groups of key/value levels.
 * LevelLoader fills it through setGroupCount and addGroup, and pickLevels reads it. The declared
 * group count and the number of groups actually added can differ, so pickLevels only considers the
 * smaller of the two. load hands all parsing to LevelLoader, so an instance always comes back;
 * with no config, the rate sum is zero and pickLevels returns null.
 */
package ads.userlevel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 广告分组及其Level的数据结构
 */
public class AdLevelGroups {

    private List<LevelGroup> groups = new ArrayList<>();
    private String name;
    /**
     * Group count declared by the config; it is set before any group is parsed, so it can exceed
     * groups.size().
     */
    private int groupCount;

    public AdLevelGroups(String name) {
        this.name = name;
    }

    /**
     * Weighted random pick of one group's levels using running sums. For example, rates 2, 0, 3
     * give sums 2, 2, 5: draws 0–1 pick group 0 and draws 2–4 pick group 2, so a zero-rate group
     * is never picked. A config that stopped parsing early picks among the groups it added.
     */
    public List<Level> pickLevels() {
        // The minimum keeps groups.get(i) in range and ignores groups added beyond the declared
        // count.
        final int count = Math.min(getGroupCount(), groups.size());
        List<Integer> rates = new ArrayList<>();
        int sum = 0;
        for (int i = 0; i < count; i++) {
            LevelGroup group = groups.get(i);
            sum += group.getRate();
            rates.add(sum);
        }

        // The sum is also zero when no group is counted, and Random.nextInt throws for a bound
        // that is not positive, so null is returned instead.
        if (sum <= 0) { // all rates are zero
            return null;
        }

        Random random = new Random();
        int targetRate = random.nextInt(sum);
        for (int i = 0; i < rates.size(); i++) {
            if (targetRate < rates.get(i)) {
                LevelGroup group = groups.get(i);
                return group.getLevels();
            }
        }

        return null;
    }

    public static AdLevelGroups load(Context ctx, String adFactoryName) {
        return LevelLoader.loadLevels(ctx, adFactoryName);
    }

    public void setGroupCount(int count) {
        this.groupCount = count;
    }
    public void addGroup(LevelGroup group) {
        this.groups.add(group);
    }
    public int getGroupCount() {
        return groupCount;
    }

    /**
     * One configured level, parsed from a "key,value" entry; index and group are 1-based
     * positions, and bottomFill copies the owning group's flag.
     */
    public static class Level {
        private String key;
        private String value;
        private int index;
        private int group;

        private boolean bottomFill;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setBottomFill(boolean bottomFill) {
            this.bottomFill = bottomFill;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setGroup(int group) {
            this.group = group;
        }

    }

    /** 一组Level，按rate权重被选中 */
    public static class LevelGroup {
        private int index;
        private int rate;
        private int levelCount;

        private boolean bottomFill;

        /**
         * Levels in the order the config lists them, level1 first.
         */
        private List<Level> levels = new ArrayList<>();

        public void addLevel(Level level) {
            this.levels.add(level);
        }
        public int getRate() {
            return rate;
        }
        public List<Level> getLevels() {
            return levels;
        }

        public void setBottomFill(boolean bottomFill) {
            this.bottomFill = bottomFill;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public void setLevelCount(int levelCount) {
            this.levelCount = levelCount;
        }
    }
}
