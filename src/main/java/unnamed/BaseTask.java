package unnamed;

/**
 * Base type of ConcurrentTaskBase.
 */
public abstract class BaseTask {
}
