/*
 * Re-views a generic libtorrent alert as an external_ip_alert over the same native pointer; false
 * tells the SWIG wrapper not to own that native memory.
 */
package unnamed;

import org.libtorrent4j.swig.alert;
import org.libtorrent4j.swig.external_ip_alert;

/** The session learned its external address. */
public final class ExternalIpAlertWrapper extends AlertWrapper {
    public ExternalIpAlertWrapper(alert swigAlert) {
        super(new external_ip_alert(swigAlert.swigCPtr, false));
    }
}
