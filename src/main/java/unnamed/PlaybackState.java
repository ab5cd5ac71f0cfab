/*
 * The controller replaces this record on every change rather than editing it. copy() is a shallow
 * clone, so nested objects are shared with the original. The with/copy helpers each change one
 * field of such a copy.
 */
package unnamed;

import android.os.SystemClock;

/** The controller's state; changes are made on a copy(), which also brings the position up to now. */
public final class PlaybackState implements Cloneable {
    public int state = 1;
    public int suppressionReason;
    public boolean playWhenReady;
    public boolean offloadSleeping;
    /** positionUs holds at updateTimeMs (elapsed realtime); it runs at the speed while playing. */
    public long positionUs;
    public long updateTimeMs;
    public long bufferedPositionUs;
    public long totalBufferedDurationUs;
    public MediaTimeline timeline = MediaTimeline.EMPTY;
    public PeriodKey periodId = new PeriodKey(new Object(), -1, -1, -1, -1);
    /**
     * Starts as the very same key as periodId.
     */
    public PeriodKey loadingPeriodId = periodId;
    public PlaybackSpeed parameters = PlaybackSpeed.DEFAULT;
    public TrackResult trackResult = new TrackResult(new TrackInfo(FrozenList.EMPTY));

    public static final class TrackResult {
        public final TrackInfo tracks;

        public TrackResult(TrackInfo tracks) {
            this.tracks = tracks;
        }
    }

    public boolean isPlaying() {
        // The position advances only while this holds: state 3, a play request and no suppression.
        return state == 3 && playWhenReady && suppressionReason == 0;
    }

    /** The position now, kept within the duration of an item that is not live. */
    public long positionNowUs() {
        long position = positionUs;
        // Elapsed milliseconds times 1000 times the speed gives microseconds, so 200 ms at speed
        // 1.5 adds 300000 µs.
        if (isPlaying()) position += (long) ((SystemClock.elapsedRealtime() - updateTimeMs) * 1000.0 * parameters.speed);
        // A negative duration counts as unknown, so the position is then not capped.
        return timeline.live || timeline.durationUs < 0 ? position : Math.min(position, timeline.durationUs);
    }

    public PlaybackState copy() {
        try {
            PlaybackState copy = (PlaybackState) clone();
            // Fixing the reached position and restamping the time together restarts the copy's
            // clock. Without the new stamp, the time already played would be added to the position
            // a second time.
            copy.positionUs = positionNowUs();
            copy.updateTimeMs = SystemClock.elapsedRealtime();
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so clone() cannot throw here.
            throw new AssertionError(e);
        }
    }

    public PlaybackState withParameters(PlaybackSpeed speed) {
        PlaybackState updated = copy();
        updated.parameters = speed;
        return updated;
    }

    public PlaybackState copyAwake() {
        PlaybackState updated = copy();
        updated.offloadSleeping = false;
        return updated;
    }

    public PlaybackState copyWithPeriod(PeriodKey loadingPeriod) {
        PlaybackState updated = copy();
        updated.loadingPeriodId = loadingPeriod;
        return updated;
    }
}
