/*
 * Growable array that starts at 4 slots and doubles when full, so the fifth add grows it to 8;
 * build trims a copy, or gives the shared EMPTY list when nothing was added.
 */
package unnamed;

import java.util.Arrays;

/**
 * Collects items for an ArrayFrozenList.
 */
public final class FrozenListBuilder {
    Object[] items = new Object[4];
    int size;

    public void add(Object item) {
        if (size == items.length) items = Arrays.copyOf(items, size * 2);
        items[size++] = item;
    }

    public ArrayFrozenList build() {
        return size == 0 ? FrozenList.EMPTY : new ArrayFrozenList(Arrays.copyOf(items, size));
    }
}
