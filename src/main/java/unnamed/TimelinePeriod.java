/*
 * A mutable record that a timeline fills in; the ad-group methods report that no ad groups exist.
 */
package unnamed;

/** Filled as a timeline's window or period; it has no ad groups. */
public final class TimelinePeriod {
    public Object uid;
    public long durationUs;
    public long positionInWindowUs;
    public boolean live;

    public boolean isLive() {
        return live;
    }

    /** The ad group after a position: always -1, as there are no ad groups. */
    public int groupIndexAfter(long positionUs) {
        return -1;
    }

    public long getAdGroupTimeUs(int index) {
        // Every index is out of range, since there are no ad groups.
        throw new IndexOutOfBoundsException("no ad group " + index);
    }
}
