/*
 * Shared singleton for the empty job state, compared by identity.
 */
package unnamed;

/**
 * Shared job states.
 */
public final class JobStateConstants {
    public static final EmptyState EMPTY = new EmptyState();
}
