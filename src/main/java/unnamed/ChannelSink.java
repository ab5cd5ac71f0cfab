/*
 * ended starts false; because it is an AtomicBoolean, one thread can claim the end with
 * compareAndSet.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/** One listen of an event channel; owner is the channel's listen handler (a SlotHolder). */
public final class ChannelSink {
    public final SlotHolder owner;
    public final AtomicBoolean ended = new AtomicBoolean();

    public ChannelSink(SlotHolder owner) {
        this.owner = owner;
    }
}
