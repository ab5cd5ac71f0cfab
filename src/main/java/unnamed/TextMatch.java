// Substring search helper.
package unnamed;

public final class TextMatch {
    private TextMatch() {}

    public static boolean contains(CharSequence text, CharSequence part) {
        return text.toString().contains(part);
    }
}
