/*
 * Times one command from its construction. endMs starts equal to startMs, so an unanswered command
 * shows zero duration. baseTimeMs is copied from the log so offsets can be taken.
 */
package unnamed;

import android.os.SystemClock;

/** A command sent to the receiver: started when made, endMs set when its answer comes. */
public final class CommandEvent {
    public final String name;
    public final long requestId;
    public final int priority;
    public final long baseTimeMs;
    public final long startMs = SystemClock.elapsedRealtime();
    public long endMs;

    public CommandEvent(CastSessionLog log, String name, long requestId, int priority) {
        this.name = name;
        this.requestId = requestId;
        this.priority = priority;
        baseTimeMs = log.baseTimeMs;
        endMs = startMs;
    }
}
