package unnamed;

import java.util.Arrays;
import java.util.Locale;

public final class MediaUtil {
    /** Index of the first element above value (or the last equal one when inclusive); length when none. */
    public static int binarySearchCeil(long[] a, long value, boolean inclusive) {
        int i = Arrays.binarySearch(a, value);
        if (i < 0) return ~i;
        while (++i < a.length && a[i] == value) {}
        return inclusive ? i - 1 : i;
    }

    public static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }

    /** Microseconds to milliseconds; the unset and end-of-source markers pass unchanged. */
    public static long usToMs(long us) {
        return us == -9223372036854775807L || us == Long.MIN_VALUE ? us : us / 1000;
    }

    public static String fieldKey(int i) {
        return Integer.toString(i, 36);
    }

    /** Lower case with '-' between parts; a three-letter language that has a two-letter code takes it ("eng" is "en"). */
    public static String normalizeLanguageCode(String code) {
        if (code == null) return null;
        String c = code.replace('_', '-').toLowerCase(Locale.ROOT), l = c.split("-")[0];
        if (l.length() == 3) for (String two : Locale.getISOLanguages()) if (new Locale(two).getISO3Language().equals(l)) return two + c.substring(3);
        return c;
    }
}
