/*
 * Base of the read-only lists: subclasses supply get, the base fixes size at construction and
 * iterates through get. of clones the varargs array so later changes to the caller's array do not
 * show.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Immutable list; mutators inherited from AbstractList throw UnsupportedOperationException.
 */
public abstract class FrozenList<E> extends AbstractList<E> {
    public static final ArrayFrozenList EMPTY = new ArrayFrozenList(new Object[0]);
    public final int count;

    FrozenList(int count) {
        this.count = count;
    }

    @Override
    public int size() {
        return count;
    }

    @SafeVarargs
    public static <E> FrozenList<E> of(E... items) {
        return new ArrayFrozenList(items.clone());
    }

    public static <E> FrozenList<E> copyOf(Collection<? extends E> items) {
        // A FrozenList is returned as is because it cannot change; any other collection has its
        // elements copied into a new array.
        return items instanceof FrozenList ? (FrozenList<E>) items : new ArrayFrozenList(items.toArray());
    }

    public static FrozenListBuilder builder() {
        return new FrozenListBuilder();
    }

    @Override
    public Iterator<E> iterator() {
        return new FrozenListIterator(this);
    }
}
