/*
 * Turns pairs into a LinkedHashMap; with duplicate keys the later pair's value wins, but the key
 * keeps its first position.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * Builds maps from pairs.
 */
public final class MapFactory {
    /** An insertion-ordered map of the pairs' first to second. */
    public static LinkedHashMap<Object, Object> mapOf(KeyValue... pairs) {
        // A capacity of twice the pair count keeps the map from resizing under the default 0.75
        // load factor.
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>(pairs.length * 2);
        for (KeyValue pair : pairs) map.put(pair.first, pair.second);
        return map;
    }
}
