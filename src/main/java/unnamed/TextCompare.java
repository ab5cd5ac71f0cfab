// Text comparison helpers.
package unnamed;

public final class TextCompare {
    private TextCompare() {}

    /** Equal ignoring case; two nulls are the same. */
    public static boolean isSame(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
