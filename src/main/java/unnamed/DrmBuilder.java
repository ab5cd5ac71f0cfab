package unnamed;

/**
 * Builds a DRM configuration; it has nothing to set, as the player plays clear media only.
 */
public final class DrmBuilder {
}
