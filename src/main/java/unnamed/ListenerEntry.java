/*
 * Per-listener delivery state for ListenerRegistry: released blocks further delivery, and pending
 * marks queued events not yet flushed.
 */
package unnamed;

public final class ListenerEntry {
    public final PlayerListener listener;
    public boolean released;
    public boolean pending;
    /** Events queued for this listener since the last delivery. */
    public FrozenListBuilder queuedEvents = FrozenList.builder();

    public ListenerEntry(PlayerListener listener) {
        this.listener = listener;
    }
}
