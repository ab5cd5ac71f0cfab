/*
 * Fans events out to listeners in batches. sendEvent appends the event to every entry's queue,
 * marks the entry pending and posts flush. flush runs on the handler's looper, swaps each pending
 * entry's queue for a fresh builder and delivers the built list through callback. release marks
 * entries released, empties the set and drops posted flushes, so nothing still queued is
 * delivered.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

/** Player listeners: sendEvent queues an event for each one, delivered together on the registry's looper. */
public final class ListenerRegistry {
    /**
     * Copy-on-write lets flush iterate while listeners are added; entries compare by identity, so
     * adding one listener twice gives two entries.
     */
    public final CopyOnWriteArraySet<ListenerEntry> entries = new CopyOnWriteArraySet<>();
    public final IterationCallback callback = (listener, events) -> {
        for (Object event : events) ((ListenerEvent) event).invoke((PlayerListener) listener);
    };
    public final Handler handler;

    public ListenerRegistry(Looper looper) {
        handler = new Handler(looper);
    }

    public void add(PlayerListener listener) {
        entries.add(new ListenerEntry(listener));
    }

    public void checkThread() {
        Checks.checkState(Looper.myLooper() == handler.getLooper());
    }

    /** flag is the event's id; the event itself says which listener method it calls. */
    public void sendEvent(int flag, ListenerEvent event) {
        for (ListenerEntry entry : entries) {
            entry.queuedEvents.add(event);
            entry.pending = true;
        }
        // flag is not read here; all events queued before a flush runs go out in that first flush,
        // and later posted flushes find nothing pending.
        handler.post(this::flush);
    }

    void flush() {
        for (ListenerEntry entry : entries) {
            if (entry.pending && !entry.released) {
                // pending is cleared and the builder replaced before calling out, so events sent
                // from inside a listener land in the new queue for a later flush.
                entry.pending = false;
                FrozenList events = entry.queuedEvents.build();
                entry.queuedEvents = FrozenList.builder();
                callback.invoke(entry.listener, events);
            }
        }
    }

    public void release() {
        for (ListenerEntry entry : entries) entry.released = true;
        entries.clear();
        // null removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
