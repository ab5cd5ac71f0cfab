package unnamed;

import android.content.Context;

public final class PlayerBuilder {
    public ConstantSupplier loadControlSupplier;
    public boolean built;

    /** The stand-in renders nothing, so neither argument is kept. */
    public PlayerBuilder(Context context, RenderersConfig renderersConfig) {
    }
}
