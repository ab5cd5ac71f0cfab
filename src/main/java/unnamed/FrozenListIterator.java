package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

// Read-only iterator over a FrozenList.
public final class FrozenListIterator<E> implements ListIterator<E> {
    final FrozenList<E> list;
    int position;

    FrozenListIterator(FrozenList<E> list, int position) {
        if (position < 0 || position > list.count) throw new IndexOutOfBoundsException(position);
        this.list = list;
        this.position = position;
    }

    public boolean hasNext() { return position < list.count; }
    public boolean hasPrevious() { return position > 0; }
    public int nextIndex() { return position; }
    public int previousIndex() { return position - 1; }

    public E next() {
        if (!hasNext()) throw new NoSuchElementException();
        return list.get(position++);
    }

    public E previous() {
        if (!hasPrevious()) throw new NoSuchElementException();
        return list.get(--position);
    }

    public void remove() { throw new UnsupportedOperationException(); }
    public void set(E e) { throw new UnsupportedOperationException(); }
    public void add(E e) { throw new UnsupportedOperationException(); }
}
