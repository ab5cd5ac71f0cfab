/*
 * Wraps one item in an immutable single-element list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * List helpers.
 */
public final class ListFactory {
    public static <T> List<T> single(T item) {
        return Collections.singletonList(item);
    }
}
