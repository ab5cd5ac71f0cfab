/*
 * Hands one visibility value to the host of a UiVisibilityListener; the kind argument is ignored,
 * and target must be that listener.
 */
package unnamed;

/** Kind 4, the only one made: hands a system UI visibility to the listener's controller on the view's thread. */
public final class DeferredTask implements Runnable {
    public final int value;
    public final Object target;

    public DeferredTask(int value, int kind, Object target) {
        this.value = value;
        this.target = target;
    }

    @Override
    public void run() {
        ((UiVisibilityListener) target).host.onSystemUiVisibilityChanged(value);
    }
}
