/*
 * Each iterator calls seed once when it is made and step once per next, staying one item ahead, so
 * a null seed gives an empty sequence.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * A lazy sequence: the seed, then step applied to the previous item, until an item is null.
 */
public final class ChainSequence implements Iterable<Object> {
    public final Supplier<Object> seed;
    public final UnaryOperator<Object> step;

    public ChainSequence(Supplier<Object> seed, UnaryOperator<Object> step) {
        this.seed = seed;
        this.step = step;
    }

    @Override
    public Iterator<Object> iterator() {
        return new Iterator<Object>() {
            Object next = seed.get();

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public Object next() {
                if (next == null) throw new NoSuchElementException();
                Object item = next;
                // Computed ahead so hasNext is a plain null check; a chain that loops back on
                // itself never ends.
                next = step.apply(item);
                return item;
            }
        };
    }
}
