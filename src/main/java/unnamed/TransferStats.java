/*
 * Allocates all six counters up front, so every index from 0 to 5 is non-null; lastUpdateMs starts
 * at 0.
 */
package unnamed;

/** Byte counters of the session: download payload, protocol, overhead (0-2), then the upload ones (3-5). */
public final class TransferStats {
    public final Counter[] counters = new Counter[6];
    public long lastUpdateMs;

    public TransferStats() {
        for (int i = 0; i < 6; i++) counters[i] = new Counter();
    }
}
