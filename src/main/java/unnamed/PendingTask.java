package unnamed;

/** A task scheduled for later; it does nothing once its callback has been detached. */
public final class PendingTask implements Runnable {
    public Runnable callback;

    @Override
    public void run() {
        Runnable c = callback;
        if (c != null) {
            c.run();
        }
    }
}
