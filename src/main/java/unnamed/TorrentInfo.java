/*
 * Wraps a native torrent_info and exposes its file list through the libtorrent4j SWIG bindings.
 */
package unnamed;

import org.libtorrent4j.swig.file_storage;
import org.libtorrent4j.swig.libtorrent_jni;
import org.libtorrent4j.swig.torrent_info;

/** A torrent's metadata. */
public final class TorrentInfo {
    public final torrent_info nativeInfo;

    public TorrentInfo(int kind, torrent_info nativeInfo) {
        this.nativeInfo = nativeInfo;
    }

    public TorrentFiles files() {
        // The false flag means the wrapper does not own the native storage, which belongs to the
        // torrent_info, so that info must stay alive while the result is used. Each call builds a
        // new wrapper.
        return new TorrentFiles(new file_storage(libtorrent_jni.torrent_info_files(nativeInfo.swigCPtr, nativeInfo), false));
    }
}
