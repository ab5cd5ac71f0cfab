/*
 * Wraps a target object as a Flutter texture SurfaceProducer callback and keeps it in a final
 * field for the callback to act on.
 */
package unnamed;

import io.flutter.view.TextureRegistry;

/** Kind 6: the player's callback on its texture's surface (target: the BreezePlayer). */
public final class SurfaceCallback implements TextureRegistry.SurfaceProducer.Callback {
    public final Object target;

    public SurfaceCallback(int kind, Object target) {
        this.target = target;
    }
}
