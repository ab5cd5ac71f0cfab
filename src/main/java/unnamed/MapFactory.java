// Builds maps from pairs.
package unnamed;

import java.util.LinkedHashMap;

public final class MapFactory {
    private MapFactory() {}

    /** An insertion-ordered map of the pairs' first to second. */
    public static LinkedHashMap<Object, Object> mapOf(KeyValue... pairs) {
        LinkedHashMap<Object, Object> m = new LinkedHashMap<>(pairs.length * 2);
        for (KeyValue p : pairs) m.put(p.first, p.second);
        return m;
    }
}
