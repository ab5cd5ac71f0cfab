/*
 * Validates the text with java.net.URI but keeps the text itself, so toString returns the input
 * exactly rather than a normalized form.
 */
package unnamed;

import java.net.URI;

/**
 * An http or https URL, printed as it was given.
 */
public final class RequestUrl {
    private final String url;

    private RequestUrl(String url) {
        this.url = url;
    }

    public static RequestUrl parse(String text) {
        URI uri;
        try {
            uri = new URI(text);
        } catch (Exception e) {
            // Bad syntax and null text (URI throws NullPointerException for null) both end up as
            // IllegalArgumentException.
            throw new IllegalArgumentException("Invalid URL: " + text, e);
        }
        String scheme = uri.getScheme();
        // The scheme may be in any letter case; for example, an ftp scheme or a reference with no
        // host is rejected.
        if (uri.getHost() == null || !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IllegalArgumentException("Expected an http or https URL: " + text);
        }
        return new RequestUrl(text);
    }

    @Override
    public String toString() {
        return url;
    }
}
