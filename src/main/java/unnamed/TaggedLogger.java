/*
 * Writes debug lines to the Android log under one fixed tag. format uses Locale.ROOT so that
 * numbers in messages look the same on every device locale.
 */
package unnamed;

import android.util.Log;
import java.util.Locale;

public final class TaggedLogger {
    public final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    public String format(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
