/*
 * Copies a prefix of a list into a new ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** List helpers. */
public final class ListUtils {
    /** A new list of the first count items (all of them when fewer). */
    public static List take(int count, List list) {
        // take(3, [a,b]) gives [a,b]; the copy is independent of the source, and a negative count
        // throws from subList.
        return new ArrayList(list.subList(0, Math.min(count, list.size())));
    }
}
