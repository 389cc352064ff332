/*
 * Callback that receives a list of ad levels once they are ready.
 */
package ads.userlevel;

import java.util.List;

public interface LevelsListener {
    void onLevelsReady(List<AdLevelGroups.Level> levels);
}
