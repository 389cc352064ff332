/*
 * A subtitle timeline with a single event at time 0: the same cue list applies from time 0 on, and
 * nothing is shown before it.
 */
package subtitle;

import java.util.Collections;
import java.util.List;

import util.CueTimelines;

import text.subtitle.Cue;
import text.subtitle.SubtitleTimeline;

final class StaticSubtitle implements SubtitleTimeline {

    private final List<Cue> cues;

    public StaticSubtitle(List<Cue> cues) {
        this.cues = cues;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return timeUs >= 0 ? cues : Collections.emptyList();
    }

    @Override
    public long getEventTime(int index) {
        CueTimelines.checkArgument(index == 0);
        return 0;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Before time 0 the next event is index 0; from time 0 on there is none, so -1.
        return timeUs < 0 ? 0 : -1;
    }
}
