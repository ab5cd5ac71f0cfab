// Stand-in for libtorrent's native engine (libtorrent4j proxy); the engine is in libtorrent_jni.
package org.libtorrent4j.swig;

/**
 * Only a no-argument constructor, unlike libtorrent4j's session.
 */
public class session extends session_handle {
    public session() {
        super(libtorrent_jni.new_session(), true);
    }
}
