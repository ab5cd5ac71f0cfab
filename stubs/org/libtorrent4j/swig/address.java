// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

public class address extends swig_proxy {
    public address(long cPtr) {
        super(cPtr, false);
    }
}
