/*
 * Converts text to a String and searches it for part; null text throws NullPointerException.
 */
package unnamed;

/**
 * Substring search helper.
 */
public final class TextMatch {
    public static boolean contains(CharSequence text, CharSequence part) {
        return text.toString().contains(part);
    }
}
