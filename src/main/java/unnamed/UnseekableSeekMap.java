/*
 * Carries only the stream duration in microseconds and offers no seek positions.
 */
package unnamed;

/**
 * Seek map of a stream that can only be read from its start.
 */
public final class UnseekableSeekMap {
    public final long durationUs;

    public UnseekableSeekMap(long durationUs) {
        this.durationUs = durationUs;
    }
}
