package unnamed;

import android.content.Context;

public final class CodecConfig {
    public final Context context;
    public final boolean enabled;

    public CodecConfig(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }
}
