/*
 * Wraps a SubtitleTimeline on a shifted time base. Queries subtract offsetUs before delegating,
 * and event times add it back. setTimeline must run before any query, since reset clears the
 * wrapped timeline and each query passes it to CueTimelines.checkNotNull.
 */
package text.subtitle;

import androidx.annotation.Nullable;

import decoder.OutputBuffer;
import util.CueTimelines;

import java.util.List;

/**
 * subtitle cue timeline with offset
 */
public abstract class OffsetCueTimeline extends OutputBuffer implements SubtitleTimeline {
	@Nullable private SubtitleTimeline timeline;
	private long offsetUs;

	@Override
	public void reset() {
		super.reset();
		timeline = null;
	}

	public void setTimeline(long timeUs, SubtitleTimeline timeline, long subsampleOffsetUs) {
		this.timeUs = timeUs;
		this.timeline = timeline;
		// Long.MAX_VALUE is treated as a sentinel, so timeUs becomes the offset. For example,
		// timeUs 5,000,000 makes a query at 6,000,000 read the wrapped timeline at 1,000,000.
		offsetUs = subsampleOffsetUs == Long.MAX_VALUE ? timeUs : subsampleOffsetUs;
	}

	@Override
	public List<Cue> getCues(long timeUs) {
		return CueTimelines.checkNotNull(timeline).getCues(timeUs - offsetUs);
	}

	@Override
	public long getEventTime(int index) {
		return CueTimelines.checkNotNull(timeline).getEventTime(index) + offsetUs;
	}

	@Override
	public int getEventTimeCount() {
		return CueTimelines.checkNotNull(timeline).getEventTimeCount();
	}

	@Override
	public int getNextEventTimeIndex(long timeUs) {
		return CueTimelines.checkNotNull(timeline).getNextEventTimeIndex(timeUs - offsetUs);
	}
}
