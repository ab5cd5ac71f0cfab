/*
 * Immutable pair; either side may be null, and equality is by identity only.
 */
package unnamed;

/**
 * A pair of two values (a name and its value, or any two items).
 */
public final class KeyValue {
    public final Object first;
    public final Object second;

    public KeyValue(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
