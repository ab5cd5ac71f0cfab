package unnamed;

import android.os.SystemClock;

/** The controller's state; changes are made on a copy(), which also brings the position up to now. */
public final class PlaybackState implements Cloneable {
    public int state = 1, suppressionReason;
    public boolean playWhenReady, offloadSleeping;
    /** positionUs holds at updateTimeMs (elapsed realtime); it runs at the speed while playing. */
    public long positionUs, updateTimeMs, bufferedPositionUs, totalBufferedDurationUs;
    public MediaTimeline timeline = MediaTimeline.EMPTY;
    public PeriodKey periodId = new PeriodKey(new Object(), -1, -1, -1, -1), loadingPeriodId = periodId;
    public PlaybackSpeed parameters = PlaybackSpeed.DEFAULT;
    public TrackResult trackResult = new TrackResult(new TrackInfo(FrozenList.EMPTY));

    public static final class TrackResult {
        public final TrackInfo tracks;

        public TrackResult(TrackInfo tracks) {
            this.tracks = tracks;
        }
    }

    public boolean isPlaying() {
        return state == 3 && playWhenReady && suppressionReason == 0;
    }

    /** The position now, kept within the duration of an item that is not live. */
    public long positionNowUs() {
        long p = positionUs;
        if (isPlaying()) p += (long) ((SystemClock.elapsedRealtime() - updateTimeMs) * 1000.0 * parameters.speed);
        return timeline.live || timeline.durationUs < 0 ? p : Math.min(p, timeline.durationUs);
    }

    public PlaybackState copy() {
        try {
            PlaybackState c = (PlaybackState) clone();
            c.positionUs = positionNowUs();
            c.updateTimeMs = SystemClock.elapsedRealtime();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public PlaybackState withParameters(PlaybackSpeed p) {
        PlaybackState c = copy();
        c.parameters = p;
        return c;
    }

    public PlaybackState copyAwake() {
        PlaybackState c = copy();
        c.offloadSleeping = false;
        return c;
    }

    public PlaybackState copyWithPeriod(PeriodKey loadingPeriod) {
        PlaybackState c = copy();
        c.loadingPeriodId = loadingPeriod;
        return c;
    }
}
