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

    public void invoke(PlayerListener l) {
        switch (kind) {
            case 2: l.onTracksChanged((TrackInfo) value); break;
            case 4: l.onPlaybackStateChanged((Integer) value); break;
            case 7: l.onIsPlayingChanged((Boolean) value); break;
            case 10: l.onPlayerError((PlaybackError) value); break;
            case 14: l.onPlayerError(new PlaybackError("Player release timed out.", new TimeoutException(), 1003)); break;
            case 22: break;
            case 25: l.onVideoSizeChanged((FrameSize) value); break;
            default: l.onCues((CueBatch) value);
        }
    }
}
