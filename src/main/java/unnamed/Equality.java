/*
 * Two nulls are equal; otherwise left's equals decides.
 */
package unnamed;

/**
 * Null-safe equality.
 */
public final class Equality {
    public static boolean areEqual(Object left, Object right) {
        return left == null ? right == null : left.equals(right);
    }
}
