/*
 * Collects one cast session's events in memory. Construction fixes both clocks: startTimeMs is
 * wall time and baseTimeMs is elapsed realtime, which each event copies so offsets share one base.
 * Queue, break and command events go into lists in arrival order. Track events are keyed by track
 * id and keep insertion order.
 */
package unnamed;

import android.os.SystemClock;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One cast session's events, turned into one SessionRecord by PlayerChannelHandler.flushSession. */
public final class CastSessionLog {
    public static final String CLIENT_LABEL = "breeze";
    public static final TaggedLogger LOGGER = new TaggedLogger("CastSessionLog");

    public final SessionContext.Reporter reporter;
    public final ValueSource valueSource;
    public final String clientName;
    public final long startTimeMs = System.currentTimeMillis();
    public final long baseTimeMs = SystemClock.elapsedRealtime();
    public String contentId;
    public String entity;
    public String receiverSessionId;
    public PendingTask pendingTask;
    public final List queueEvents = new ArrayList();
    public final List breakEvents = new ArrayList();
    public final List commandEvents = new ArrayList();
    /** Track events by track id. */
    public final Map trackEvents = new LinkedHashMap();

    public CastSessionLog(SessionContext context, String clientName) {
        reporter = context.reporter;
        valueSource = context.valueSource;
        this.clientName = clientName;
    }

    /** Records a session state change as a queue event of that type. */
    public void recordState(int state) {
        QueueEvent event = new QueueEvent(state, null, null);
        // The base is set here because QueueEvent's constructor is not given the log.
        event.baseTimeMs = baseTimeMs;
        queueEvents.add(event);
    }
}
