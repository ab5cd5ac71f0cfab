/*
 * Deferred callback that reports a key event's timing to a KeyTimingListener by passing false, the
 * Counter's current value, the stored timestamp and the event's own event time. The constructor
 * captures every input. Counter.current is the only value read when run executes rather than when
 * the task is built.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventTask implements Runnable {
  public final int kind;

  public final KeyTimingListener owner;

  public final Counter holder;

  public final KeyEvent event;

  public final long timestamp;

  public KeyEventTask(final KeyTimingListener owner, final Counter holder,
                      final long timestamp, final KeyEvent event,
                      final int kind) {
    this.kind = kind;
    this.owner = owner;
    this.holder = holder;
    this.timestamp = timestamp;
    this.event = event;
  }

    @Override
    public final void run() {
      // Both branches make the same call with the same arguments, so kind does not change what
      // gets reported.
      switch (this.kind) {
        case 0: {
          final KeyEvent event = this.event;
          final long timestamp = this.timestamp;
          final Counter holder = this.holder;

          this.owner.onKeyTiming(
                  false,
                  holder.current,
                  timestamp,
                  event.getEventTime()
          );

          break;
        }
        default: {
          final KeyEvent event = this.event;
          final long timestamp = this.timestamp;
          final Counter holder = this.holder;

          this.owner.onKeyTiming(
                  false,
                  holder.current,
                  timestamp,
                  event.getEventTime()
          );
          break;
        }
      }
    }
}
