package unnamed;

/** The engine's own messenger, which the system channel binds to. */
public interface EngineMessenger extends ChannelMessenger {
}
