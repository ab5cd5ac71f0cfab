/*
 * Compares two possibly null strings with equalsIgnoreCase; a non-null first string and a null
 * second string are unequal.
 */
package unnamed;

/**
 * Text comparison helpers.
 */
public final class TextCompare {
    /** Equal ignoring case; two nulls are the same. */
    public static boolean isSame(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }
}
