/*
 * Abstract entry for one track within a group that caches its format from the group's format
 * array. Subclasses define the format type and decide which entries can merge.
 */
package unnamed;

public abstract class TrackEntry {
    public final int groupIndex;
    public final MediaTrackGroup trackGroup;
    public final int trackIndex;
    /** The format of the track. */
    public final Format format;

    public TrackEntry(int groupIndex, MediaTrackGroup trackGroup, int trackIndex) {
        this.groupIndex = groupIndex;
        this.trackGroup = trackGroup;
        this.trackIndex = trackIndex;
        this.format = trackGroup.formats[trackIndex];
    }

    public abstract int getFormatType();

    public abstract boolean canMergeWith(TrackEntry other);
}
