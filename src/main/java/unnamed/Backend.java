package unnamed;

/** A service backend that PluginDispatcher(Backend) talks to. */
public interface Backend {
}
