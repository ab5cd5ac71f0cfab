// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

/**
 * Lacks libtorrent4j's value() and message() methods.
 */
public class error_code extends swig_proxy {
}
