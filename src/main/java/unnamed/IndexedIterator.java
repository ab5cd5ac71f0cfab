/*
 * Reads the array in steps of two, so its length must be even; each next returns the pair just
 * stepped over.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks alternating names and values, yielding KeyValue(name, value).
 */
public final class IndexedIterator implements Iterator {
    private final String[] namesAndValues;
    private int index;

    public IndexedIterator(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    @Override
    public boolean hasNext() {
        return index < namesAndValues.length;
    }

    @Override
    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        // Advance first, then read the two slots behind the new index: from 0, the first call
        // yields slots 0 and 1.
        index += 2;
        return new KeyValue(namesAndValues[index - 2], namesAndValues[index - 1]);
    }
}
