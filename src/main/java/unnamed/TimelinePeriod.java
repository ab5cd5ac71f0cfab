package unnamed;

/** Filled as a timeline's window or period; the stand-in's timelines have one of each and no ads. */
public final class TimelinePeriod {
    public Object uid;
    public long durationUs, positionInWindowUs;
    public boolean live;

    public boolean isLive() {
        return live;
    }

    /** The ad group after a position: none here. */
    public int groupIndexAfter(long positionUs) {
        return -1;
    }

    public long getAdGroupTimeUs(int index) {
        throw new IndexOutOfBoundsException("no ad group " + index);
    }
}
