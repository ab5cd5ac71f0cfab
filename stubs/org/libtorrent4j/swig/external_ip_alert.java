// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

public class external_ip_alert extends alert {
    public external_ip_alert(long cPtr, boolean own) {
        super(cPtr, own);
    }
}
