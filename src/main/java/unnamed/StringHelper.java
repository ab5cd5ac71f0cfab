/*
 * Joins two strings with String.concat, so a null first argument throws NullPointerException.
 */
package unnamed;

public final class StringHelper {
    public static String join(String first, String second) {
        return first.concat(second);
    }
}
