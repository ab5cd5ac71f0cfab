/*
 * Wraps a libtorrent4j swig alert by handing it to AlertWrapper unchanged.
 */
package unnamed;

import org.libtorrent4j.swig.alert;

public final class TorrentAlert extends AlertWrapper {

    public TorrentAlert(alert alert) {
        super(alert);
    }
}
