// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

/**
 * Empty body, unlike libtorrent4j's torrent_handle.
 */
public class torrent_handle extends swig_proxy {
}
