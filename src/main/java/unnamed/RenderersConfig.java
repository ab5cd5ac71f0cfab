/*
 * A mutable holder for a Context, a CodecConfig and an enabled switch.
 */
package unnamed;

import android.content.Context;

public final class RenderersConfig {
    public Context context;
    public CodecConfig codecConfig;
    public boolean enabled;
}
