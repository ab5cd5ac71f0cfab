/*
 * Opens one blocking HTTP connection per call from a request whose first is the URL, whose second
 * is the method string and whose third is a HeaderList of KeyValue pairs.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Executes HTTP requests with java.net.HttpURLConnection.
 */
public final class CallFactory {
    /** Connects the request's URL with its method and headers; 8 s connect and read timeouts. */
    public HttpURLConnection execute(PluginDispatcher request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.first.toString()).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestMethod((String) request.second);
        for (Iterator it = ((HeaderList) request.third).iterator(); it.hasNext(); ) {
            KeyValue header = (KeyValue) it.next();
            // addRequestProperty keeps repeated header names rather than replacing earlier ones.
            connection.addRequestProperty((String) header.first, (String) header.second);
        }
        // Returns once connected; the status and body are left for the caller to read.
        connection.connect();
        return connection;
    }
}
