/*
 * Groups the four facts about one served file, all set together by the only constructor; fileIndex
 * selects a file within info's torrent.
 */
package unnamed;

import java.io.File;

/** The file being served: its index in the torrent, the torrent, its metadata and its path on disk. */
public final class ActiveStream {
    public final int fileIndex;
    public final TorrentHandleRef handle;
    public final TorrentInfo info;
    public final File file;

    public ActiveStream(int fileIndex, TorrentHandleRef handle, TorrentInfo info, File file) {
        this.fileIndex = fileIndex; this.handle = handle; this.info = info; this.file = file;
    }
}
