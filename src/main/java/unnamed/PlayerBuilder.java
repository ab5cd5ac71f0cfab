package unnamed;

import android.content.Context;

public final class PlayerBuilder {
    public final Context context;
    public final RenderersConfig renderersConfig;
    public ConstantSupplier loadControlSupplier;
    public boolean built;

    public PlayerBuilder(Context context, RenderersConfig renderersConfig) {
        this.context = context;
        this.renderersConfig = renderersConfig;
    }
}
