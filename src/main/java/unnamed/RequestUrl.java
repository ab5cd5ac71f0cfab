// An http or https URL, printed as it was given.
package unnamed;

import java.net.URI;

public final class RequestUrl {
    private final String url;

    private RequestUrl(String url) {
        this.url = url;
    }

    public static RequestUrl parse(String s) {
        URI u;
        try {
            u = new URI(s);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid URL: " + s, e);
        }
        String scheme = u.getScheme();
        if (u.getHost() == null || !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IllegalArgumentException("Expected an http or https URL: " + s);
        }
        return new RequestUrl(s);
    }

    @Override
    public String toString() {
        return url;
    }
}
