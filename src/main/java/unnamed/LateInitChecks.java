/*
 * Always throws IllegalStateException naming the property, e.g. "lateinit property foo has not
 * been initialized".
 */
package unnamed;

/**
 * Failure for reading a late-set property before it was set.
 */
public final class LateInitChecks {
    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
