/*
 * Abstract BaseTask subtype that adds no fields or methods of its own.
 */
package unnamed;

public abstract class ConcurrentTaskBase extends BaseTask {
}
