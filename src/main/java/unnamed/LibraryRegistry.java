package unnamed;

import java.util.HashSet;

/** Names of registered media libraries, for the release log line. */
public final class LibraryRegistry {
    public static final HashSet registered = new HashSet();
    public static String registeredNames = "";
}
