/*
 * Holds the frozen list of TrackGroupInfo entries that describe the available tracks.
 */
package unnamed;

public final class TrackInfo {
    /** TrackGroupInfo entries. */
    public final FrozenList groups;

    public TrackInfo(FrozenList groups) {
        this.groups = groups;
    }
}
