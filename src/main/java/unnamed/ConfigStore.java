/*
 * Serves two roles, chosen by the constructor. The no-arg form holds request properties in entries
 * and hands out a cached read-only copy through snapshot. The other form opens URIs. Strings with
 * no scheme or a file scheme are read from disk. Anything else becomes an HTTP request through the
 * upstream SlotHolder, whose first is the property store, whose second is the CallFactory and
 * whose third is an optional User-Agent.
 */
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

/**
 * Two roles: the HTTP request properties (no-arg; cached, entries) and the data-source factory that opens
 * URIs (upstream: the HTTP factory SlotHolder).
 */
public final class ConfigStore {
    public Object cached;
    public Object entries;
    public Object upstream;

    public ConfigStore() {
        entries = new HashMap();
    }

    /** Only file and http(s) URIs are opened, so the context is not kept. */
    public ConfigStore(Context context, SlotHolder upstream) {
        this.upstream = upstream;
    }

    /** A read-only copy of the request properties, kept until the next change clears cached. */
    public synchronized Map snapshot() {
        // The copy is built on the first call after cached is null; until cached is cleared again,
        // later changes to entries do not show.
        if (cached == null) cached = Collections.unmodifiableMap(new HashMap((HashMap) entries));
        return (Map) cached;
    }

    /** Opens the URI: file paths from disk, the rest through the HTTP factory with its User-Agent and properties. */
    public InputStream open(String uri) throws IOException, PlaybackError {
        Uri parsedUri = Uri.parse(uri);
        String scheme = parsedUri.getScheme();
        // With no scheme the raw string is the path, as in /sdcard/a.mp4; a file URI uses its
        // decoded path.
        if (scheme == null || scheme.equals("file")) return new FileInputStream(scheme == null ? uri : parsedUri.getPath());
        SlotHolder factory = (SlotHolder) upstream;
        PlayerChannelHandler requestBuilder = new PlayerChannelHandler();
        requestBuilder.source = RequestUrl.parse(uri);
        if (factory.third != null) requestBuilder.addHeader("User-Agent", (String) factory.third);
        for (Object property : ((ConfigStore) factory.first).snapshot().entrySet()) {
            Map.Entry entry = (Map.Entry) property;
            requestBuilder.addHeader((String) entry.getKey(), String.valueOf(entry.getValue()));
        }
        HttpURLConnection connection = ((CallFactory) factory.second).execute(requestBuilder.buildRequest());
        int code = connection.getResponseCode();
        // Any status outside 200-299, such as 404, disconnects the connection and fails with a
        // PlaybackError.
        if (code / 100 != 2) {
            connection.disconnect();
            throw new PlaybackError("Response code: " + code, null, 2004);
        }
        return connection.getInputStream();
    }
}
