/*
 * Reads libtorrent session counters out of a session_stats alert.
 */
package unnamed;

import org.libtorrent4j.swig.alert;
import org.libtorrent4j.swig.libtorrent_jni;
import org.libtorrent4j.swig.session_stats_alert;

/** A snapshot of the session's cumulative counters. */
public final class SessionStatsAlertWrapper extends AlertWrapper {
    public SessionStatsAlertWrapper(alert nativeAlert) {
        // Wraps the same native pointer as a session_stats_alert; false means this Java wrapper
        // does not own the native object and will not delete it.
        super(new session_stats_alert(nativeAlert.swigCPtr, false));
    }

    public long valueOf(StatsMetric metric) {
        // Reads the counter at the metric's native index through JNI.
        return libtorrent_jni.session_stats_alert_get_value(swigAlert.swigCPtr, (session_stats_alert) swigAlert, metric.index);
    }
}
