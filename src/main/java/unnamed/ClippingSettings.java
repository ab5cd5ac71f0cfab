// A media item's clipping (none: the item is played whole).
package unnamed;

public final class ClippingSettings {
    public ClippingSettings(ClippingBuilder builder) {
    }
}
