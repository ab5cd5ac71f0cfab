/*
 * Its dispatcher is an EventCollector built with a null handler.
 */
package unnamed;

/** Keeps the listeners of transfer estimates; the stand-in measures no transfers. */
public final class BandwidthTracker {
    public final EventCollector dispatcher = new EventCollector(null);
}
