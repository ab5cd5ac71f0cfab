package unnamed;

import java.util.Objects;

public final class PeriodKey {
    public final Object uid;
    public final int groupIndex, indexInGroup, nextGroupIndex;
    public final long windowSequenceNumber;

    public PeriodKey(Object uid, int groupIndex, int indexInGroup, int nextGroupIndex, long windowSequenceNumber) {
        this.uid = uid;
        this.groupIndex = groupIndex;
        this.indexInGroup = indexInGroup;
        this.nextGroupIndex = nextGroupIndex;
        this.windowSequenceNumber = windowSequenceNumber;
    }

    public boolean isAd() {
        return groupIndex != -1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PeriodKey)) return false;
        PeriodKey k = (PeriodKey) o;
        return Objects.equals(uid, k.uid) && groupIndex == k.groupIndex && indexInGroup == k.indexInGroup
                && nextGroupIndex == k.nextGroupIndex && windowSequenceNumber == k.windowSequenceNumber;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, groupIndex, indexInGroup, nextGroupIndex, windowSequenceNumber);
    }
}
