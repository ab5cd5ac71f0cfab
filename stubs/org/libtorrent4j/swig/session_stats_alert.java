// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

/**
 * Has none of the real stats accessors.
 */
public class session_stats_alert extends alert {
    public session_stats_alert(long cPtr, boolean own) {
        super(cPtr, own);
    }
}
