package unnamed;

/** An event's encoded body. */
public final class EncodedPayload {
}
