// Two roles: the HTTP request properties (no-arg; cached, entries) and the data-source factory that opens
// URIs (context, upstream: the HTTP factory SlotHolder).
package unnamed;

import android.content.Context;
import android.net.Uri;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ConfigStore {
    public Object cached, entries;
    public Object context, upstream;

    public ConfigStore() {
        entries = new HashMap();
    }

    public ConfigStore(Context context, SlotHolder upstream) {
        this.context = context;
        this.upstream = upstream;
    }

    /** A read-only copy of the request properties, kept until the next change clears cached. */
    public synchronized Map snapshot() {
        if (cached == null) cached = Collections.unmodifiableMap(new HashMap((HashMap) entries));
        return (Map) cached;
    }

    /**
     * Opens the URI at a byte position: file paths from disk, http(s) through the HTTP factory (a Range request when
     * position > 0), other schemes through the content resolver.
     */
    public InputStream open(String uri, long position) throws IOException, PlaybackError {
        Uri u = Uri.parse(uri);
        String scheme = u.getScheme();
        InputStream in;
        if (scheme == null || scheme.equals("file")) {
            in = new FileInputStream(scheme == null ? uri : u.getPath());
        } else if (!scheme.equals("http") && !scheme.equals("https")) {
            in = ((Context) context).getContentResolver().openInputStream(u);
        } else {
            SlotHolder factory = (SlotHolder) upstream;
            PlayerChannelHandler b = new PlayerChannelHandler();
            b.source = RequestUrl.parse(uri);
            if (factory.third != null) b.addHeader("User-Agent", (String) factory.third);
            for (Object o : ((ConfigStore) factory.first).snapshot().entrySet()) {
                Map.Entry e = (Map.Entry) o;
                b.addHeader((String) e.getKey(), String.valueOf(e.getValue()));
            }
            if (position > 0) b.addHeader("Range", "bytes=" + position + "-");
            HttpURLConnection c = ((CallFactory) factory.second).execute(b.buildRequest());
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                c.disconnect();
                throw new PlaybackError("Response code: " + code, null, 2004);
            }
            in = c.getInputStream();
            if (code == 206) return in;
        }
        skip(in, position);
        return in;
    }

    static void skip(InputStream in, long n) throws IOException {
        while (n > 0) {
            long k = in.skip(n);
            if (k <= 0 && in.read() < 0) throw new EOFException();
            n -= Math.max(k, 1);
        }
    }
}
