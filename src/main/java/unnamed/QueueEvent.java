/*
 * A mutable event record: type is fixed, timeMs is stamped once at construction, and baseTimeMs,
 * itemId and flag may change afterwards.
 */
package unnamed;

import android.os.SystemClock;

/** A queue or session state event, timed on the elapsed-realtime clock when made. */
public final class QueueEvent {
    public final int type;
    public final long timeMs = SystemClock.elapsedRealtime();
    public long baseTimeMs;
    public Integer itemId;
    public Boolean flag;

    public QueueEvent(int type, Integer itemId, Boolean flag) {
        this.type = type;
        this.itemId = itemId;
        this.flag = flag;
    }
}
