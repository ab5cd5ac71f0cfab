package unnamed;

public final class BufferControl {
    public final ByteAllocator allocator;
    public final int minBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs;

    public BufferControl(ByteAllocator allocator, int minBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        this.allocator = allocator;
        this.minBufferMs = minBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }

    public static void requireAtLeast(int value, int min, String name, String minName) {
        if (value < min) throw new IllegalArgumentException(name + " cannot be less than " + minName);
    }
}
