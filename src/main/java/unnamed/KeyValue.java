// A pair of two values (a name and its value, or any two items).
package unnamed;

public final class KeyValue {
    public final Object first, second;

    public KeyValue(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
