/*
 * get returns the constructor's value on every call; the kind argument is ignored.
 */
package unnamed;

/** Supplies the value it was made with (kind 1, the only kind, is the load control). */
public final class ConstantSupplier {
    public final Object value;

    public ConstantSupplier(int kind, Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }
}
