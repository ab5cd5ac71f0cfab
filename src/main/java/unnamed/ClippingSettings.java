/*
 * The builder is accepted and ignored, so all instances are alike.
 */
package unnamed;

/**
 * A media item's clipping (none: the item is played whole).
 */
public final class ClippingSettings {
    public ClippingSettings(ClippingBuilder builder) {
    }
}
