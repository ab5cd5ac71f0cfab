// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

/**
 * No hashing, comparison or hex methods.
 */
public class sha1_hash extends swig_proxy {
    public sha1_hash(long cPtr) {
        super(cPtr, true);
    }
}
