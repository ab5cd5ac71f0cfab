package unnamed;

// Where an extractor would ask its caller to continue reading; the extractors here never seek.
public final class PositionHolder {
}
