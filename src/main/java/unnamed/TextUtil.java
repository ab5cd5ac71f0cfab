/*
 * Replaces literal text, not regular expressions. Example: replace("a.a", ".", "-") gives "a-a".
 */
package unnamed;

/** Text helpers. */
public final class TextUtil {
    /** text with every occurrence of target replaced. */
    public static String replace(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }
}
