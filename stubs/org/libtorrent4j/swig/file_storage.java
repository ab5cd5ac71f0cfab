// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

public class file_storage extends swig_proxy {
    public file_storage(long cPtr, boolean own) {
        super(cPtr, own);
    }
}
