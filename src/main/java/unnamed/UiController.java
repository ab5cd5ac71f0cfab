/*
 * A single-method callback, usable as a lambda, that receives the raw system UI visibility bit
 * mask.
 */
package unnamed;

/** Told of system UI visibility changes (View.SYSTEM_UI_FLAG_* bits). */
public interface UiController {
    void onSystemUiVisibilityChanged(int visibility);
}
