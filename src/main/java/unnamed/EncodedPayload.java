package unnamed;

/** An event's encoded body; callers only pass it on. */
public final class EncodedPayload {
}
