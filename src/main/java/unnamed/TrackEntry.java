package unnamed;

public abstract class TrackEntry {
    public final int groupIndex;
    public final MediaTrackGroup trackGroupArray;
    public final int trackIndex;
    /** The format of the track. */
    public final Format format;

    public TrackEntry(int groupIndex, MediaTrackGroup trackGroupArray, int trackIndex) {
        this.groupIndex = groupIndex;
        this.trackGroupArray = trackGroupArray;
        this.trackIndex = trackIndex;
        this.format = trackGroupArray.formats[trackIndex];
    }

    public abstract int getFormatType();

    public abstract boolean canMergeWith(TrackEntry other);
}
