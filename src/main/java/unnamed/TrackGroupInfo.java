/*
 * Holds a track group together with a support code and a selected flag for each track; length is
 * copied from the group once, at construction.
 */
package unnamed;

public final class TrackGroupInfo {
    public final MediaTrackGroup group;
    public final int length;
    /** Per track: 4 when it can be handled, 0 otherwise. */
    public final int[] support;
    public final boolean[] selected;

    public TrackGroupInfo(MediaTrackGroup group, int[] support, boolean[] selected) {
        this.group = group;
        this.length = group.length;
        this.support = support;
        this.selected = selected;
    }
}
