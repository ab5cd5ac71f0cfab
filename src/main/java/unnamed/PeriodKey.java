/*
 * Identifies a period by its uid, its ad group, its index in that group, the next group index and
 * a window sequence number. It is a value object: equals and hashCode cover all five fields, so
 * equal keys work as the same map key.
 */
package unnamed;

import java.util.Objects;

public final class PeriodKey {
    public final Object uid;
    public final int groupIndex;
    public final int indexInGroup;
    public final int nextGroupIndex;
    public final long windowSequenceNumber;

    public PeriodKey(Object uid, int groupIndex, int indexInGroup, int nextGroupIndex, long windowSequenceNumber) {
        this.uid = uid;
        this.groupIndex = groupIndex;
        this.indexInGroup = indexInGroup;
        this.nextGroupIndex = nextGroupIndex;
        this.windowSequenceNumber = windowSequenceNumber;
    }

    public boolean isAd() {
        // A group index of -1 means no ad group; both PlaybackState's initial key and the keys
        // that PlayerController.loaded builds use -1.
        return groupIndex != -1;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PeriodKey)) return false;
        PeriodKey that = (PeriodKey) other;
        return Objects.equals(uid, that.uid) && groupIndex == that.groupIndex && indexInGroup == that.indexInGroup
                && nextGroupIndex == that.nextGroupIndex && windowSequenceNumber == that.windowSequenceNumber;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, groupIndex, indexInGroup, nextGroupIndex, windowSequenceNumber);
    }
}
