/*
 * Holds the default PorterDuff mode, SRC_IN, which draws the tint colour only where the drawable
 * is opaque.
 */
package unnamed;

import android.graphics.PorterDuff;

public final class TintManager {
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
}
