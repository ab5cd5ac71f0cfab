/*
 * Pairs a kind with an optional value; invoke calls the matching listener method with the value
 * cast to that method's parameter type.
 */
package unnamed;

import java.util.concurrent.TimeoutException;

/** One listener call, chosen by kind; kind 14 reports that the playback thread did not stop in time, 22 (volume) calls none. */
public class ListenerEvent {
    public final int kind;
    public final Object value;

    public ListenerEvent(int kind) {
        this(kind, null);
    }

    public ListenerEvent(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public void invoke(PlayerListener listener) {
        switch (kind) {
            case 2: listener.onTracksChanged((TrackInfo) value); break;
            case 4: listener.onPlaybackStateChanged((Integer) value); break;
            case 7: listener.onIsPlayingChanged((Boolean) value); break;
            case 10: listener.onPlayerError((PlaybackError) value); break;
            // A fresh error with code 1003 and a TimeoutException cause is made on every invoke,
            // so each listener gets its own instance.
            case 14: listener.onPlayerError(new PlaybackError("Player release timed out.", new TimeoutException(), 1003)); break;
            case 22: break;
            case 25: listener.onVideoSizeChanged((FrameSize) value); break;
            // Any kind not listed above must carry a CueBatch, or the cast throws
            // ClassCastException.
            default: listener.onCues((CueBatch) value);
        }
    }
}
