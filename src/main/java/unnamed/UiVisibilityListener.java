/*
 * Posts each system UI visibility change as a deferred task on the view's queue, together with
 * this listener, so it is handled later rather than inside the callback.
 */
package unnamed;

import android.view.View;

public final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final UiController host;
    public final View view;

    public UiVisibilityListener(UiController host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        DeferredTask task = new DeferredTask(visibility, 4, this);
        this.view.post(task);
    }
}
