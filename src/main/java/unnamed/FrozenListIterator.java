/*
 * Moves position from 0 up to the list's count, reading each item through the list's get; next
 * past the end throws NoSuchElementException.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Read-only iterator over a FrozenList.
 */
public final class FrozenListIterator<E> implements Iterator<E> {
    final FrozenList<E> list;
    int position;

    FrozenListIterator(FrozenList<E> list) {
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return position < list.count;
    }

    @Override
    public E next() {
        if (!hasNext()) throw new NoSuchElementException();
        // Post-increment reads the current slot before advancing.
        return list.get(position++);
    }
}
