/*
 * Wraps one native torrent_handle so that it can be passed to TorrentSessionHolder.remove.
 */
package unnamed;

import org.libtorrent4j.swig.torrent_handle;

/** Holds a native torrent handle. */
public final class TorrentHandleRef {
    public final torrent_handle handle;

    public TorrentHandleRef(torrent_handle handle) {
        this.handle = handle;
    }
}
