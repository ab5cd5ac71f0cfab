/*
 * Mutable static text, empty until names are stored in it.
 */
package unnamed;

/** Names of registered media libraries, for the release log line. */
public final class LibraryRegistry {
    public static String registeredNames = "";
}
