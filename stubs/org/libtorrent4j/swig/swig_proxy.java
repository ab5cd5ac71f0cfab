// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

/**
 * No delete or finalize, so native memory is never freed.
 */
public class swig_proxy {
    public long swigCPtr;
    public boolean swigCMemOwn;

    swig_proxy() {}

    swig_proxy(long cPtr, boolean own) {
        swigCPtr = cPtr;
        swigCMemOwn = own;
    }
}
