// A request body; the app's requests carry none, so it holds nothing of its own.
package unnamed;

public final class RequestPayload extends BodyContent {
}
