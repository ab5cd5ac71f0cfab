/*
 * An implementation exposes sorted event times, from index 0 to size() - 1, and builds the cues to
 * show at a given time, so a player can step from one event to the next.
 */
package unnamed;

import java.util.List;

/**
 * Subtitle whose cues change at a sorted list of event times.
 */
public interface TimedSubtitle {
    // Index of the next event time (MediaUtil.binarySearchCeil), -1 past the last one.
    int findIndexForTime(long timeUs);

    long getTimeUsAt(int index);

    int size();

    /**
     * Returns the cues to show at timeUs.
     */
    List buildCues(long timeUs);
}
