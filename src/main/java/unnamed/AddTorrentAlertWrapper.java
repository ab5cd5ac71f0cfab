/*
 * Rewraps a generic native alert as an add_torrent_alert on the same native pointer; false means
 * the wrapper does not own it.
 */
package unnamed;

import org.libtorrent4j.swig.add_torrent_alert;
import org.libtorrent4j.swig.alert;

/** A torrent was added. */
public final class AddTorrentAlertWrapper extends AlertWrapper {
    public AddTorrentAlertWrapper(alert nativeAlert) {
        super(new add_torrent_alert(nativeAlert.swigCPtr, false));
    }
}
