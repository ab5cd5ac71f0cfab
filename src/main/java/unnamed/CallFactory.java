// Executes HTTP requests with java.net.HttpURLConnection.
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

public final class CallFactory {
    /** Connects the request's URL with its method and headers; 8 s connect and read timeouts. */
    public HttpURLConnection execute(PluginDispatcher request) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(request.first.toString()).openConnection();
        c.setConnectTimeout(8000);
        c.setReadTimeout(8000);
        c.setRequestMethod((String) request.second);
        for (Iterator it = ((HeaderList) request.third).iterator(); it.hasNext(); ) {
            KeyValue h = (KeyValue) it.next();
            c.addRequestProperty((String) h.first, (String) h.second);
        }
        c.connect();
        return c;
    }
}
