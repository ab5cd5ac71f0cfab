package unnamed;

/**
 * Marks a handler that a job keeps until it completes.
 */
public interface CompletionHandler {
}
