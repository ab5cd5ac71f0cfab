package unnamed;

/**
 * A request body; the app's requests carry none, so it holds nothing of its own.
 */
public final class RequestPayload extends BodyContent {
}
