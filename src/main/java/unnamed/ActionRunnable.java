/*
 * Runs a deferred action chosen by kind; only kind 19 does anything, calling releaseSession on a
 * target that must be a PluginDispatcher.
 */
package unnamed;

/** A deferred action on a target; kind 19 releases the dispatcher's torrent stream. */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 19) ((PluginDispatcher) target).releaseSession();
    }
}
