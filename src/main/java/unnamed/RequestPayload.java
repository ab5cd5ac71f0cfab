// A request body of fixed bytes and their media type.
package unnamed;

public final class RequestPayload extends BodyContent {
    public final String contentType;
    public final byte[] content;

    public RequestPayload(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }
}
