/*
 * Writes an info-level message to the Android log under a tag.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
