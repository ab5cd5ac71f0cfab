// List helpers.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ListFactory {
    private ListFactory() {}

    public static <T> List<T> single(T item) {
        return Collections.singletonList(item);
    }
}
