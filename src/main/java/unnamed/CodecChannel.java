/*
 * Keeps the messenger, name and codec; the task queue and flags passed to the constructor are
 * dropped.
 */
package unnamed;

/** A message channel whose messages the codec encodes. */
public final class CodecChannel {
    public final ChannelMessenger messenger;
    public final String name;
    public final JsonCodec codec;

    public CodecChannel(ChannelMessenger messenger, String name, JsonCodec codec, Object taskQueue, int flags) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }
}
