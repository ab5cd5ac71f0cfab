package unnamed;

/**
 * Builds ClippingSettings; the stand-in plays items whole, so there is nothing to set.
 */
public final class ClippingBuilder {
}
