/*
 * Both constructor arguments are ignored, and instances hold no state.
 */
package unnamed;

import android.content.Context;

/** The renderers' codec choice; the stand-in decodes nothing, so nothing is kept. */
public final class CodecConfig {
    public CodecConfig(Context context, boolean enabled) {
    }
}
