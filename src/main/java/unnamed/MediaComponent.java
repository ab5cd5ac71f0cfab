package unnamed;

/**
 * Base type of the media pieces that MediaExtractorBase subclasses build on.
 */
public interface MediaComponent {
}
