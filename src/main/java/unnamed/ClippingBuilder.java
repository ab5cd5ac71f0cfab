// Builds ClippingSettings; the stand-in plays items whole, so there is nothing to set.
package unnamed;

public final class ClippingBuilder {
}
