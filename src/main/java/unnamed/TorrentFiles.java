/*
 * Holds a native file_storage, as created by TorrentInfo.files, without a reference to its
 * torrent_info.
 */
package unnamed;

import org.libtorrent4j.swig.file_storage;

/** The file list of a torrent. */
public final class TorrentFiles {
    public final file_storage storage;

    public TorrentFiles(file_storage storage) {
        this.storage = storage;
    }
}
