// Builds LiveSettings; nothing is overridden, the stream's own values apply.
package unnamed;

public final class LiveBuilder {
}
