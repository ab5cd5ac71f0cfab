/*
 * Insertion-ordered staging map; build copies it, so later puts do not change maps already built,
 * and an empty builder yields the shared RegularMap.EMPTY.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * Collects entries for a RegularMap; a later put for the same key replaces the earlier one.
 */
public final class MapBuilder {
    final LinkedHashMap map;

    public MapBuilder(int expectedSize) {
        map = new LinkedHashMap(expectedSize);
    }

    public void put(Object key, Object value) {
        map.put(key, value);
    }

    public RegularMap build() {
        return map.isEmpty() ? RegularMap.EMPTY : new RegularMap(new LinkedHashMap(map));
    }
}
