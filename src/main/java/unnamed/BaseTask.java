// Base type of ConcurrentTaskBase.
package unnamed;

public abstract class BaseTask {
}
