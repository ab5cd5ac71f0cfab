// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

public class alert_ptr_vector extends swig_proxy {
    public alert_ptr_vector() {
        super(libtorrent_jni.new_alert_ptr_vector(), true);
    }

    public void clear() {
        libtorrent_jni.alert_ptr_vector_clear(swigCPtr, this);
    }
}
