/*
 * Only the two bounds are stored. Every iterator() call starts a fresh RangeIterator, so the range
 * can be walked again and again; for example, until(0, 3) gives 0, 1, 2 each time.
 */
package unnamed;

import java.util.Iterator;

/** An ascending range of ints from first to end, end excluded. */
public final class Ranges implements Iterable<Integer> {
    public final int first;
    public final int end;

    Ranges(int first, int end) {
        this.first = first;
        this.end = end;
    }

    public static Ranges until(int from, int to) {
        return new Ranges(from, to);
    }

    @Override
    public Iterator<Integer> iterator() {
        return new RangeIterator(first, end);
    }
}
