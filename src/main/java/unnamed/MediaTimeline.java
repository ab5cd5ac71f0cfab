/*
 * Describes at most one period. A non-null uid gives one window and one period, both sharing that
 * uid, duration and live flag, while EMPTY has none. Period and window lookups all go through
 * getPeriod. It fills the TimelinePeriod the caller passes in, and it throws for any index but 0
 * and for any index on EMPTY.
 */
package unnamed;

/** One window holding one period, or nothing (EMPTY). */
public final class MediaTimeline {
    public static final MediaTimeline EMPTY = new MediaTimeline(null, -9223372036854775807L, false);
    public final Object uid;
    public final long durationUs;
    public final boolean live;

    public MediaTimeline(Object uid, long durationUs, boolean live) {
        this.uid = uid;
        this.durationUs = durationUs;
        this.live = live;
    }

    public boolean isEmpty() {
        return uid == null;
    }

    public int getIndexOfPeriod(Object periodUid) {
        // An unknown or null uid gives -1, and getPeriodByUid passes that on to getPeriod, so a
        // lookup by an unknown uid throws instead of returning nothing.
        return uid != null && uid.equals(periodUid) ? 0 : -1;
    }

    public Object getUidOfPeriod(int index) {
        return getPeriod(index, new TimelinePeriod(), true).uid;
    }

    public TimelinePeriod getPeriod(int index, TimelinePeriod period, boolean setIds) {
        if (index != 0 || uid == null) throw new IndexOutOfBoundsException();
        period.uid = setIds ? uid : null;
        period.durationUs = durationUs;
        period.live = live;
        return period;
    }

    public TimelinePeriod getPeriodByUid(Object periodUid, TimelinePeriod period) {
        return getPeriod(getIndexOfPeriod(periodUid), period, true);
    }

    public TimelinePeriod getWindow(int index, TimelinePeriod window, long defaultPositionProjectionUs) {
        return getPeriod(index, window, true);
    }
}
