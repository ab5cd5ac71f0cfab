/*
 * Everything is served through entrySet over an unmodifiable view, so iteration keeps insertion
 * order, and AbstractMap's get and containsKey scan the entries one by one.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Immutable map keeping insertion order; built by MapBuilder.
 */
public final class RegularMap<K, V> extends AbstractMap<K, V> {
    public static final RegularMap EMPTY = new RegularMap(new LinkedHashMap());
    final Map<K, V> map;

    RegularMap(LinkedHashMap<K, V> map) {
        // The map is wrapped in a view, not copied, so the caller must not change it afterwards.
        this.map = Collections.unmodifiableMap(map);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return map.entrySet();
    }
}
