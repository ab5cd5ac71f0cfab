/*
 * Pairs a listener with a released flag that starts false.
 */
package unnamed;

public final class BandwidthListenerEntry {
    public final Object listener;
    public boolean released;

    public BandwidthListenerEntry(Object listener) {
        this.listener = listener;
    }
}
