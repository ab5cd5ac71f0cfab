// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

public class byte_vector extends swig_proxy {
    public byte_vector() {
        super(libtorrent_jni.new_byte_vector(), true);
    }

    /** Appends value. */
    public void f(byte value) {
        libtorrent_jni.byte_vector_push_back(swigCPtr, this, value);
    }
}
