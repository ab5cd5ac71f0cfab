// Joins items into one string.
package unnamed;

import java.util.function.Function;

public final class TextJoiner {
    private TextJoiner() {}

    /** Bit 1 of defaults picks the default separator ", "; a null prefix, postfix or transform means none. */
    public static String join(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function<Object, CharSequence> transform, int defaults) {
        if ((defaults & 1) != 0) separator = ", ";
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
        int i = 0;
        for (Object o : items) {
            if (i++ > 0) sb.append(separator);
            sb.append(transform != null ? transform.apply(o) : String.valueOf(o));
        }
        return sb.append(postfix == null ? "" : postfix).toString();
    }
}
