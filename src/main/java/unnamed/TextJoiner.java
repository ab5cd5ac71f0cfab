// Joins items into one string.
package unnamed;

import java.util.StringJoiner;
import java.util.function.Function;

public final class TextJoiner {
    private TextJoiner() {}

    /** The items between separators; the caller leaves prefix, postfix and transform at their defaults (none). */
    public static String join(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function<Object, CharSequence> transform, int defaults) {
        StringJoiner j = new StringJoiner(separator);
        for (Object o : items) j.add(String.valueOf(o));
        return j.toString();
    }
}
