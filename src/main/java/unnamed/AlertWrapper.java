/*
 * Holds the native alert as passed in; subclasses pass an alert object that is already typed to
 * their kind.
 */
package unnamed;

import org.libtorrent4j.swig.alert;

/** Base of the alert wrappers: holds the native alert, typed to its kind by the subclass. */
public class AlertWrapper implements WrappedAlert {
    public final alert swigAlert;

    public AlertWrapper(alert swigAlert) {
        this.swigAlert = swigAlert;
    }
}
