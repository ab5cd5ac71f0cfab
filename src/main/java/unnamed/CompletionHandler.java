// Marks a handler that a job keeps until it completes.
package unnamed;

public interface CompletionHandler {
}
