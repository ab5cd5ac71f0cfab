/*
 * Owns the native session, per-alert listeners, transfer counters and the listen endpoints that
 * the alert loop records. start must run first: it creates the session and then starts a daemon
 * alert thread, which does not keep the process alive. Because the session field is volatile, that
 * thread and other callers see the new session.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.libtorrent4j.swig.libtorrent_jni;
import org.libtorrent4j.swig.session;
import org.libtorrent4j.swig.torrent_handle;

/** The torrent session with its alert loop (TaskRunnable kind 6), counters and listen endpoints. */
public final class TorrentSessionHolder {
    public volatile session session;
    public final TransferStats transferStats = new TransferStats();
    /**
     * Sized ALL_ALERTS_INDEX + 1, so every index from 0 through ALL_ALERTS_INDEX is valid.
     */
    public final AlertObserver[] listeners = new AlertObserver[AlertTables.ALL_ALERTS_INDEX + 1];
    /** Listen endpoints recorded by the alert loop: address -> address:port. */
    public final Map<String, String> listenEndpoints = new ConcurrentHashMap<>();
    public long lastStatsPostMs;

    public void start() {
        session = new session();
        Thread thread = new Thread(new TaskRunnable(6, this), "torrent-alerts");
        thread.setDaemon(true);
        thread.start();
    }

    public void remove(TorrentHandleRef ref) {
        // Read once into a local so that the native call uses one consistent session even if the
        // field is replaced meanwhile. It is null until start has run.
        session currentSession = session;
        torrent_handle handle = ref.handle;
        libtorrent_jni.session_handle_remove_torrent(currentSession.swigCPtr, currentSession, handle.swigCPtr, handle);
    }
}
