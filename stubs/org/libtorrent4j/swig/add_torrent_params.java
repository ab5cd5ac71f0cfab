// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

public class add_torrent_params extends swig_proxy {
    public add_torrent_params(long cPtr, boolean own) {
        super(cPtr, own);
    }
}
