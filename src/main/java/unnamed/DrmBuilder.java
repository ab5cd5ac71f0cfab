// Builds a DRM configuration; the stand-in plays clear media only, so there is nothing to set.
package unnamed;

public final class DrmBuilder {
}
