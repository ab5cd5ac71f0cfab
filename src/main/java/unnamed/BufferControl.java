/*
 * Keeps two of the buffer durations; the allocator and the after-rebuffer duration are accepted
 * but dropped.
 */
package unnamed;

/** The custom buffers; the stand-in loads the source whole, so they are only kept. */
public final class BufferControl {
    public final int minBufferMs;
    public final int bufferForPlaybackMs;

    public BufferControl(ByteAllocator allocator, int minBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        this.minBufferMs = minBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
    }

    /**
     * Throws IllegalArgumentException naming both values when value is below min; equal values
     * pass, so 500 against 500 passes.
     */
    public static void requireAtLeast(int value, int min, String name, String minName) {
        if (value < min) throw new IllegalArgumentException(name + " cannot be less than " + minName);
    }
}
