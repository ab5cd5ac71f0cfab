/*
 * Empty abstract base that only marks subclasses as MediaComponent implementations.
 */
package unnamed;

public abstract class MediaExtractorBase implements MediaComponent {
}
