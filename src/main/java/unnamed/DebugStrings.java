/*
 * Returns the identity hash in hex, such as 1b6d3586, which an overridden hashCode does not
 * change.
 */
package unnamed;

/**
 * Short identity strings for debug output.
 */
public final class DebugStrings {
    public static String hexAddress(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
