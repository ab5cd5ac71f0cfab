package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

/** Player listeners: sendEvent queues an event for each one, delivered together on the registry's looper. */
public final class ListenerRegistry {
    public final CopyOnWriteArraySet<ListenerEntry> entries = new CopyOnWriteArraySet<>();
    public final IterationCallback callback = (l, events) -> {
        for (Object e : events) ((ListenerEvent) e).invoke((PlayerListener) l);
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
        for (ListenerEntry e : entries) {
            e.flags.add(event);
            e.pending = true;
        }
        handler.post(this::flush);
    }

    void flush() {
        for (ListenerEntry e : entries) {
            if (e.pending && !e.released) {
                e.pending = false;
                FrozenList events = e.flags.build();
                e.flags = FrozenList.builder();
                callback.invoke(e.listener, events);
            }
        }
    }

    public void release() {
        for (ListenerEntry e : entries) e.released = true;
        entries.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
