/*
 * Only GET and HEAD are refused a body; the comparison is case-sensitive.
 */
package unnamed;

/**
 * Which HTTP methods may carry a request body.
 */
public final class HttpMethods {
    public static boolean permitsRequestBody(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }
}
