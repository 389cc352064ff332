package text.subtitle;

import java.util.List;

/**
 * A listener of {@link SubtitleOutput}
 */
public interface CueListener {

	/**
	 * Receives cues as a SubtitleOutput. The deprecated list overload does nothing by default.
	 */
	void onCues(SubtitleOutput subtitleOutput);

	/**
	 * Called when there is a change to the {@link List} of {@link Cue}s.
	 *
	 * @param cues The {@link Cue}s.
	 * @deprecated Use {@link #onCues(SubtitleOutput)} instead.
	 */
	@Deprecated
	default void onCues(List<Cue> cues) { }

}
