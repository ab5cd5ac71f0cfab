// Which HTTP methods may carry a request body.
package unnamed;

public final class HttpMethods {
    public static boolean permitsRequestBody(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }
}
