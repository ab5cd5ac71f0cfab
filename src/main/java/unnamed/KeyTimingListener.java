/*
 * Callback for one key event's timing and whether it was handled.
 */
package unnamed;

/** Receives a key event's timing: the counter's value when the task ran, its timestamp and the event time. */
public interface KeyTimingListener {
    void onKeyTiming(boolean handled, long counter, long timestamp, long eventTime);
}
