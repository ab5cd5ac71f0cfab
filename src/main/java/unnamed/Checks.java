/*
 * Precondition helpers: checkState throws IllegalStateException on false, and checkNotNull throws
 * on null and otherwise returns the value.
 */
package unnamed;

public final class Checks {
    public static void checkState(boolean ok) {
        if (!ok) throw new IllegalStateException();
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }
}
