/*
 * The callbacks a listener receives for state, error, playing, cue, track and video size changes.
 */
package unnamed;

public interface PlayerListener {
    void onPlaybackStateChanged(int state);

    void onPlayerError(PlaybackError error);

    void onIsPlayingChanged(boolean playing);

    void onCues(CueBatch cues);

    void onTracksChanged(TrackInfo tracks);

    void onVideoSizeChanged(FrameSize size);
}
