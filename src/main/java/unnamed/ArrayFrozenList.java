package unnamed;

import java.util.Objects;

// FrozenList backed by an array it owns.
public final class ArrayFrozenList<E> extends FrozenList<E> {
    final Object[] items;

    ArrayFrozenList(Object[] items) {
        super(items.length);
        this.items = items;
    }

    @Override
    public E get(int index) {
        Objects.checkIndex(index, count);
        return (E) items[index];
    }
}
