// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

/**
 * Has none of the real alert's accessors.
 */
public class listen_succeeded_alert extends alert {
    public listen_succeeded_alert(long cPtr, boolean own) {
        super(cPtr, own);
    }
}
