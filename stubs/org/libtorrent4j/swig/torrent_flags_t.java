// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

/**
 * Has no bitwise flag operations, unlike libtorrent4j.
 */
public class torrent_flags_t extends swig_proxy {
    public static final torrent_flags_t sequential_download = new torrent_flags_t(libtorrent_jni.new_torrent_flags_t(512), true);

    public torrent_flags_t(long cPtr, boolean own) {
        super(cPtr, own);
    }
}
