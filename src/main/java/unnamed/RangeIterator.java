/*
 * hasMore is recomputed after each step, so next() past the last value throws
 * NoSuchElementException. For example, (2, 5) yields 2, 3 and 4, while (5, 5) or (7, 5) yields
 * nothing.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates first, first+1, ... up to end (excluded); hasMore tells whether next() has a value. */
public final class RangeIterator implements Iterator<Integer> {
    public boolean hasMore;
    int next;
    final int end;

    RangeIterator(int first, int end) {
        next = first;
        this.end = end;
        hasMore = first < end;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public Integer next() {
        if (!hasMore) throw new NoSuchElementException();
        // next stops once it reaches end, so it cannot overflow even when end is
        // Integer.MAX_VALUE.
        int value = next++;
        hasMore = next < end;
        return value;
    }
}
