/*
 * The listener list is copy-on-write, so listeners can be added or cleared while another thread
 * iterates over it.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** A list of listeners (as the tracker's dispatcher, BandwidthListenerEntry items) run on handler. */
public final class EventCollector {
    public final LoopHandler handler;
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public EventCollector(LoopHandler handler) {
        this.handler = handler;
    }
}
