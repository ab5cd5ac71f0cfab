/*
 * Records when a track's loading began and settled, together with a thread-safe attempt counter.
 */
package unnamed;

import android.os.SystemClock;
import java.util.concurrent.atomic.AtomicInteger;

/** A track's loading state: started when made, attempts counted, endMs set when it settles. */
public final class TrackEvent {
    public final int trackId;
    public final AtomicInteger attempts = new AtomicInteger();
    public final long baseTimeMs;
    public final long startMs = SystemClock.elapsedRealtime();
    public long endMs;

    public TrackEvent(CastSessionLog log, int trackId) {
        this.trackId = trackId;
        baseTimeMs = log.baseTimeMs;
        // endMs starts equal to startMs, so the measured duration reads 0 until endMs is set.
        // baseTimeMs is copied from the log when the event is made.
        endMs = startMs;
    }
}
