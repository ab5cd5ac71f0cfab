// An http or https URL, kept in normalized printed form.
package unnamed;

import java.net.URI;
import java.util.Locale;

public final class RequestUrl {
    private final String url;

    private RequestUrl(String url) {
        this.url = url;
    }

    // Lower-cases scheme and host, drops the default port and turns an empty path into "/".
    public static RequestUrl parse(String s) {
        URI u;
        try {
            u = new URI(s.trim());
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid URL: " + s, e);
        }
        String scheme = u.getScheme() == null ? "" : u.getScheme().toLowerCase(Locale.ROOT);
        int def = scheme.equals("http") ? 80 : scheme.equals("https") ? 443 : -1;
        if (def < 0 || u.getHost() == null) throw new IllegalArgumentException("Expected an http or https URL: " + s);
        int port = u.getPort() == -1 ? def : u.getPort();
        String path = u.getRawPath() == null || u.getRawPath().isEmpty() ? "/" : u.getRawPath();
        return new RequestUrl(scheme + "://" + (u.getRawUserInfo() != null ? u.getRawUserInfo() + "@" : "") + u.getHost().toLowerCase(Locale.ROOT)
                + (port != def ? ":" + port : "") + path
                + (u.getRawQuery() != null ? "?" + u.getRawQuery() : "")
                + (u.getRawFragment() != null ? "#" + u.getRawFragment() : ""));
    }

    @Override
    public String toString() {
        return url;
    }
}
