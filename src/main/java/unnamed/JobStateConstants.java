// Shared job states.
package unnamed;

public final class JobStateConstants {
    public static final EmptyState EMPTY = new EmptyState();
}
