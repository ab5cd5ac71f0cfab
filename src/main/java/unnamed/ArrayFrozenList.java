/*
 * Reads elements straight from the array it was given without copying it, so changes to that array
 * show through.
 */
package unnamed;

/**
 * FrozenList backed by an array it owns.
 */
public final class ArrayFrozenList<E> extends FrozenList<E> {
    final Object[] items;

    ArrayFrozenList(Object[] items) {
        super(items.length);
        this.items = items;
    }

    @Override
    public E get(int index) {
        return (E) items[index];
    }
}
