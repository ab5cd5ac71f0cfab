// Base of the tasks run by executors.
package unnamed;

public abstract class BaseTask implements Runnable {
}
