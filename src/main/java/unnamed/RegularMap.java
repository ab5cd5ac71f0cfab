package unnamed;

import java.util.*;

// Immutable map keeping insertion order; built by MapBuilder.
public final class RegularMap<K, V> extends AbstractMap<K, V> {
    public static final RegularMap EMPTY = new RegularMap(new LinkedHashMap());
    final Map<K, V> map;

    RegularMap(LinkedHashMap<K, V> map) {
        this.map = Collections.unmodifiableMap(map);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return map.entrySet();
    }
}
