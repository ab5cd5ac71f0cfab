/*
 * Views a generic alert's native pointer as a listen_succeeded_alert; false means this wrapper
 * does not own that native memory.
 */
package unnamed;

import org.libtorrent4j.swig.alert;
import org.libtorrent4j.swig.listen_succeeded_alert;

/** The session listens on an endpoint. */
public final class ListenSucceededAlertWrapper extends AlertWrapper {
    public ListenSucceededAlertWrapper(alert alert) {
        super(new listen_succeeded_alert(alert.swigCPtr, false));
    }
}
