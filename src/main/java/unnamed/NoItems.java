/*
 * A stateless singleton Iterable whose iterator never yields, for callers that need some sequence
 * to loop over.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;

/**
 * An empty sequence.
 */
public final class NoItems implements Iterable<Object> {
    public static final NoItems INSTANCE = new NoItems();

    private NoItems() {
    }

    @Override
    public Iterator<Object> iterator() {
        return Collections.emptyIterator();
    }
}
