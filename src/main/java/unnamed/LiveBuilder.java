package unnamed;

/**
 * Builds LiveSettings; nothing is overridden, the stream's own values apply.
 */
public final class LiveBuilder {
}
