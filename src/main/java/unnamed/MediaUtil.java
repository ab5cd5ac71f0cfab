/*
 * Static helpers: a ceiling search in sorted long arrays, float clamping,
 * microsecond-to-millisecond conversion that keeps marker values, base-36 keys for field numbers,
 * and language-code normalisation.
 */
package unnamed;

import java.util.Arrays;
import java.util.Locale;

public final class MediaUtil {
    /** Index of the first element above value (or the last equal one when inclusive); length when none. */
    public static int binarySearchCeil(long[] values, long value, boolean inclusive) {
        int index = Arrays.binarySearch(values, value);
        // On a miss, binarySearch returns -(insertion point) - 1, so ~index is the insertion
        // point, which is the first element above value.
        if (index < 0) return ~index;
        // On a hit, binarySearch may land on any of several equal entries, so the loop scans past
        // them. For {1,3,3,5} and 3 it ends at 3, which gives 3, or 2 when inclusive.
        while (++index < values.length && values[index] == value) {}
        return inclusive ? index - 1 : index;
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /** Microseconds to milliseconds; the unset and end-of-source markers pass unchanged. */
    public static long usToMs(long us) {
        return us == -9223372036854775807L || us == Long.MIN_VALUE ? us : us / 1000;
    }

    public static String fieldKey(int fieldNumber) {
        return Integer.toString(fieldNumber, 36);
    }

    /** Lower case with '-' between parts; a three-letter language that has a two-letter code takes it ("eng" is "en"). */
    public static String normalizeLanguageCode(String code) {
        if (code == null) return null;
        String normalized = code.replace('_', '-').toLowerCase(Locale.ROOT), language = normalized.split("-")[0];
        // Looks for a two-letter language whose three-letter form matches and keeps what follows
        // the first three characters, so "eng_US" becomes "en-us".
        if (language.length() == 3) for (String twoLetterCode : Locale.getISOLanguages()) if (new Locale(twoLetterCode).getISO3Language().equals(language)) return twoLetterCode + normalized.substring(3);
        return normalized;
    }
}
