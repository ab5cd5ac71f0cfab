/*
 * Exposes libtorrent's sequential_download flag under the name STREAMING.
 */
package unnamed;

import org.libtorrent4j.swig.torrent_flags_t;

/** Torrent flags used for streaming: pieces in order. */
public final class StreamFlags {
    public static final torrent_flags_t STREAMING = torrent_flags_t.sequential_download;
}
