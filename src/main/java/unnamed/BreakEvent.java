/*
 * Stamps elapsed realtime at construction and copies the log's base, so timeMs minus baseTimeMs
 * gives the event's offset into the session.
 */
package unnamed;

import android.os.SystemClock;

/** An ad break event of the given kind, timed from the log's base when made. */
public final class BreakEvent {
    public final int kind;
    public final long baseTimeMs;
    public final long timeMs = SystemClock.elapsedRealtime();

    public BreakEvent(CastSessionLog log, int kind) {
        this.kind = kind;
        baseTimeMs = log.baseTimeMs;
    }
}
