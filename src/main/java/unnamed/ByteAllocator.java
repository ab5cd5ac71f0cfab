package unnamed;

/** The load control's allocator; the stand-in engine buffers no media, so it hands out nothing. */
public final class ByteAllocator {
}
