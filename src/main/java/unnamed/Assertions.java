/*
 * Marks paths that must never run; reaching one throws an AssertionError.
 */
package unnamed;

public final class Assertions {
    public static void unreachable() {
        throw new AssertionError("unreachable");
    }
}
