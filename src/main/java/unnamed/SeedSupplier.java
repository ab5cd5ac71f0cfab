/*
 * Returns the same object, fixed at construction, from every get() call and never changes it.
 */
package unnamed;

import java.util.function.Supplier;

/**
 * Supplies the first item of a sequence; kind says what the value is (2: a throwable starting a
 * cause chain).
 */
public final class SeedSupplier implements Supplier<Object> {
    public final Object value;

    public SeedSupplier(int kind, Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
