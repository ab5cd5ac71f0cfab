// Two roles: the HTTP request properties (no-arg; cached, entries) and the data-source factory that opens
// URIs (upstream: the HTTP factory SlotHolder).
package unnamed;

import android.content.Context;
import android.net.Uri;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ConfigStore {
    public Object cached, entries, upstream;

    public ConfigStore() {
        entries = new HashMap();
    }

    /** Only file and http(s) URIs are opened, so the context is not kept. */
    public ConfigStore(Context context, SlotHolder upstream) {
        this.upstream = upstream;
    }

    /** A read-only copy of the request properties, kept until the next change clears cached. */
    public synchronized Map snapshot() {
        if (cached == null) cached = Collections.unmodifiableMap(new HashMap((HashMap) entries));
        return (Map) cached;
    }

    /** Opens the URI: file paths from disk, the rest through the HTTP factory with its User-Agent and properties. */
    public InputStream open(String uri) throws IOException, PlaybackError {
        Uri u = Uri.parse(uri);
        String scheme = u.getScheme();
        if (scheme == null || scheme.equals("file")) return new FileInputStream(scheme == null ? uri : u.getPath());
        SlotHolder factory = (SlotHolder) upstream;
        PlayerChannelHandler b = new PlayerChannelHandler();
        b.source = RequestUrl.parse(uri);
        if (factory.third != null) b.addHeader("User-Agent", (String) factory.third);
        for (Object o : ((ConfigStore) factory.first).snapshot().entrySet()) {
            Map.Entry e = (Map.Entry) o;
            b.addHeader((String) e.getKey(), String.valueOf(e.getValue()));
        }
        HttpURLConnection c = ((CallFactory) factory.second).execute(b.buildRequest());
        int code = c.getResponseCode();
        if (code / 100 != 2) {
            c.disconnect();
            throw new PlaybackError("Response code: " + code, null, 2004);
        }
        return c.getInputStream();
    }
}
