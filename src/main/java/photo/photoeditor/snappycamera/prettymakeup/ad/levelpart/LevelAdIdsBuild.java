/*
 * Holds the test groups of ad unit ids for one named ad placement and picks one group at random,
 * weighted by each group's rate. LevelTestGroupUtils fills the groups through creatLevelAdisBuild.
 * Each TestGroupInfo carries a rate, a 1-based index, a bottom-fill flag and its IdsInfo entries
 * in level order. getIdlist reads the first testGroupCount groups, so the count set by
 * setTestGroupCount must not exceed the number of groups added.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.levelpart;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelAdIdsBuild {
    private List<TestGroupInfo> testGroupInfos = new ArrayList<>();
    private String partAdName;

    /**
     * 获取广告id
     */
    public List<LevelAdIdsBuild.IdsInfo> getIdlist() {
        // Builds running totals of the rates: rates 30, 50 and 20 give countlist [30, 80, 100] and
        // count 100. The loop bound is testGroupCount, not the list size, so a larger count throws
        // IndexOutOfBoundsException.
        int sizeCount = getTestGroupCount();
        int count = 0;
        List<Integer> countlist = new ArrayList<>();
        for (int i = 0; i < sizeCount; i++) {
            TestGroupInfo thisinfo = testGroupInfos.get(i);
            count += thisinfo.getGroupRate();
            countlist.add(count);
        }
        // With no groups, or rates that sum to zero or less, this returns null instead of calling
        // nextInt with a bound that is not positive, which would throw.
        if (count <= 0) return null;
        // The draw lies in [0, count). With [30, 80, 100], a draw of 45 fails 45 < 30 and passes
        // 45 < 80, so group 2 is chosen; for positive rates each group wins with probability rate
        // / total.
        int random = new Random().nextInt(count);
        for (int i = 0; i < countlist.size(); i++) {
            if (random < countlist.get(i)) {
                return testGroupInfos.get(i).getIdsInfos();
            }
        }
        return null;
    }

    /**
     * 通过广告名创建对象  ，
     */
    public static LevelAdIdsBuild creatLevelAdisBuild(Context context, String admanegername) {
        LevelAdIdsBuild build = LevelTestGroupUtils.getIntPartAdLevelBuild(context, admanegername);
        return build;
    }

    /**
     * The number of groups getIdlist considers; it is set separately from addTestGroupInfo and
     * must be kept in step with it.
     */
    private int testGroupCount;

    public void addTestGroupInfo(TestGroupInfo info) {

        testGroupInfos.add(info);

    }

    public LevelAdIdsBuild(String partAdName) {
        this.partAdName = partAdName;
    }

    public String getPartAdName() {
        return partAdName;
    }

    public int getTestGroupCount() {
        return testGroupCount;
    }

    public void setTestGroupCount(int testGroupCount) {
        this.testGroupCount = testGroupCount;
    }

    /**
     * One weighted test group; groupRate is its relative weight in getIdlist, and idsInfos keeps
     * its ad ids in the order they are added, which is level order when built by
     * LevelTestGroupUtils.
     */
    public static class TestGroupInfo {
        private int groupRate;
        private int groupIndex;
        private boolean isBottomfill;
        private List<IdsInfo> idsInfos = new ArrayList<>();

        public void addidsinfo(IdsInfo info) {
            this.idsInfos.add(info);
        }

        public int getGroupRate() {
            return groupRate;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public boolean isBottomfill() {
            return isBottomfill;
        }

        public List<IdsInfo> getIdsInfos() {
            return idsInfos;
        }

        public void setGroupRate(int groupRate) {
            this.groupRate = groupRate;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public int getLevelCount() {
            return levelCount;
        }

        private int levelCount;

        public void setLevelCount(int levelCount) {
            this.levelCount = levelCount;
        }

        public void setBottomfill(boolean bottomfill) {
            isBottomfill = bottomfill;
        }
    }

    /**
     * One ad unit id with its 1-based level and test group; the three-argument and empty
     * constructors leave isBottomfill false.
     */
    public static class IdsInfo {
        private String id;
        private int level;
        private int testGroup;
        private boolean isBottomfill;

        public IdsInfo(String id, int level, int testGroup, boolean isBottomfill) {
            this.id = id;
            this.level = level;
            this.testGroup = testGroup;
            this.isBottomfill = isBottomfill;
        }

        public IdsInfo(String id, int level, int testGroup) {
            this.id = id;
            this.level = level;
            this.testGroup = testGroup;
        }

        public IdsInfo() {
        }

        public String getId() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public int getTestGroup() {
            return testGroup;
        }

        public boolean isBottomfill() {
            return isBottomfill;
        }

        public void setBottomfill(boolean bottomfill) {
            isBottomfill = bottomfill;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setTestGroup(int testGroup) {
            this.testGroup = testGroup;
        }
    }
}
