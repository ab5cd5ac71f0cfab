/*
 * The private constructor leaves EMPTY as the only instance there is.
 */
package unnamed;

/**
 * A media item's request metadata; the player's items carry none.
 */
public final class RequestInfo {
    public static final RequestInfo EMPTY = new RequestInfo();

    private RequestInfo() {
    }
}
