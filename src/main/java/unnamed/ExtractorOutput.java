/*
 * Sink an extractor reports to: one TrackOutput per track id, then endTracks, plus a seek map.
 */
package unnamed;

/**
 * Receives the tracks and seek map of a stream from an extractor.
 */
public interface ExtractorOutput {
    // type: 1 audio, 2 video, 3 text, 4 image.
    TrackOutput track(int id, int type);

    void endTracks();

    void seekMap(UnseekableSeekMap seekMap);
}
