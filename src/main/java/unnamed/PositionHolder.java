package unnamed;

/**
 * Where an extractor would ask its caller to continue reading; it holds no position.
 */
public final class PositionHolder {
}
