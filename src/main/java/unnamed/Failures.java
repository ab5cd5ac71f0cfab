/*
 * Each helper throws at once and never returns; the requirement helper throws the same
 * IllegalArgumentException type as the argument helper.
 */
package unnamed;

/**
 * Throws the standard failures for broken states, arguments and requirements.
 */
public final class Failures {
    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwRequirementFailed(String message) {
        throw new IllegalArgumentException(message);
    }
}
