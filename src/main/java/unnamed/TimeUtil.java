/*
 * Converts milliseconds to microseconds while passing the unset marker through unchanged. Example:
 * 1500 ms gives 1_500_000 µs.
 */
package unnamed;

/**
 * Time conversions that keep the unset marker -9223372036854775807L.
 */
public final class TimeUtil {
    public static long toMicros(long ms) {
        return ms == -9223372036854775807L ? ms : ms * 1000;
    }
}
