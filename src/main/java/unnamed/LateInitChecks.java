// Failure for reading a late-set property before it was set.
package unnamed;

public final class LateInitChecks {
    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
