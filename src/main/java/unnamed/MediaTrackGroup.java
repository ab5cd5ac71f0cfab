/*
 * Pairs a track type with its formats; length is read from the array once, at construction.
 */
package unnamed;

/**
 * Tracks of one type (1 audio, 2 video, 3 text) offered as alternatives; equal only to itself.
 */
public final class MediaTrackGroup {
    public final int type;
    public final int length;
    public final Format[] formats;

    public MediaTrackGroup(int type, Format... formats) {
        this.type = type;
        this.formats = formats;
        this.length = formats.length;
    }
}
