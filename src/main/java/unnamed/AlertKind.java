/*
 * Maps native alert type numbers to kinds and wraps alerts to match. The static block builds
 * BY_SWIG_TYPE once. Every slot starts as UNKNOWN, then each kind with a non-negative swigValue
 * claims its own slot, so a lookup never yields null. cast picks the wrapper class. Only four
 * kinds get a typed wrapper and every other kind gets a TorrentAlert.
 */
package unnamed;

import org.libtorrent4j.swig.alert;
import org.libtorrent4j.swig.libtorrent_jni;

/** Alert kinds; swigValue is the native alert type, -1 for kinds the engine does not post. */
public enum AlertKind {
    TORRENT_FINISHED, TORRENT_REMOVED, TORRENT_DELETED, TORRENT_PAUSED, TORRENT_RESUMED, TORRENT_CHECKED,
    TORRENT_ERROR, TORRENT_NEED_CERT, INCOMING_CONNECTION, ADD_TORRENT(libtorrent_jni.ADD_TORRENT_ALERT),
    SAVE_RESUME_DATA, FASTRESUME_REJECTED, BLOCK_FINISHED, METADATA_RECEIVED, METADATA_FAILED, FILE_COMPLETED,
    FILE_RENAMED, FILE_RENAME_FAILED, FILE_ERROR, HASH_FAILED, PORTMAP, PORTMAP_ERROR, PORTMAP_LOG,
    TRACKER_ANNOUNCE, TRACKER_REPLY, TRACKER_WARNING, TRACKER_ERROR, SCRAPE_REPLY, SCRAPE_FAILED, DHT_REPLY,
    DHT_BOOTSTRAP, DHT_GET_PEERS, EXTERNAL_IP(libtorrent_jni.EXTERNAL_IP_ALERT),
    LISTEN_SUCCEEDED(libtorrent_jni.LISTEN_SUCCEEDED_ALERT), STATE_UPDATE(libtorrent_jni.STATE_UPDATE_ALERT),
    SESSION_STATS(libtorrent_jni.SESSION_STATS_ALERT), SESSION_STATS_HEADER(libtorrent_jni.SESSION_STATS_HEADER_ALERT),
    UNKNOWN;

    public final int swigValue;
    /** Kinds by native alert type; types without a kind map to UNKNOWN. */
    public static final AlertKind[] BY_SWIG_TYPE = new AlertKind[libtorrent_jni.NUM_ALERT_TYPES];

    static {
        // This fill runs first, so native types that no kind claims read as UNKNOWN rather than
        // null.
        java.util.Arrays.fill(BY_SWIG_TYPE, UNKNOWN);
        for (AlertKind kind : values()) if (kind.swigValue >= 0) BY_SWIG_TYPE[kind.swigValue] = kind;
    }

    /**
     * Kinds declared without an argument get -1, and the table loop skips them.
     */
    AlertKind() {
        this(-1);
    }

    AlertKind(int swigValue) {
        this.swigValue = swigValue;
    }

    /** Wraps an alert of this kind. */
    public WrappedAlert cast(alert nativeAlert) {
        switch (this) {
            case ADD_TORRENT: return new AddTorrentAlertWrapper(nativeAlert);
            case EXTERNAL_IP: return new ExternalIpAlertWrapper(nativeAlert);
            case LISTEN_SUCCEEDED: return new ListenSucceededAlertWrapper(nativeAlert);
            case SESSION_STATS: return new SessionStatsAlertWrapper(nativeAlert);
            // This branch covers UNKNOWN and every kind that has no wrapper of its own.
            default: return new TorrentAlert(nativeAlert);
        }
    }
}
