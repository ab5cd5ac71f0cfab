/*
 * Joins each item's String.valueOf form with a StringJoiner, so null items appear as "null".
 * Example: [1, null, "a"] with ", " gives "1, null, a", and an empty iterable gives "".
 */
package unnamed;

import java.util.StringJoiner;
import java.util.function.Function;

/**
 * Joins items into one string.
 */
public final class TextJoiner {
    /** The items' string forms between separators; prefix, postfix, transform and defaults are not used. */
    public static String join(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function<Object, CharSequence> transform, int defaults) {
        StringJoiner joiner = new StringJoiner(separator);
        for (Object item : items) joiner.add(String.valueOf(item));
        return joiner.toString();
    }
}
