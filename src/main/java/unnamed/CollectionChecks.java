/*
 * Called where an int index counter would wrap; it throws ArithmeticException instead.
 */
package unnamed;

/**
 * Failure raised when an element counter overflows int.
 */
public final class CollectionChecks {
    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
