package unnamed;

// Byte position an extractor asks the caller to continue reading from.
public final class PositionHolder {
    public long position;
}
