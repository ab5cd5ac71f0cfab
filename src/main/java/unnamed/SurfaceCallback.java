package unnamed;

import io.flutter.view.TextureRegistry;

/** Kind 6: keeps the player's video output on the texture's surface while it exists. */
public final class SurfaceCallback implements TextureRegistry.SurfaceProducer.Callback {
    public final int kind;
    public final Object target;

    public SurfaceCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSurfaceAvailable() {
        BreezePlayer player = (BreezePlayer) target;
        player.player.setVideoSurface(player.surfaceProducer.getSurface());
    }

    @Override
    public void onSurfaceCleanup() {
        ((BreezePlayer) target).player.setVideoSurface(null);
    }
}
