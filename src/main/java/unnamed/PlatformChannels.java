/*
 * Each constructor opens one CodecChannel with the shared JSON codec on a fixed channel name
 * chosen by the messenger type passed in.
 */
package unnamed;

public final class PlatformChannels {
    public final CodecChannel channel;

    public PlatformChannels(EngineMessenger messenger) {
        this.channel = new CodecChannel(messenger, "flutter/system", JsonCodec.INSTANCE, null, 2);
    }

    public PlatformChannels(ChannelMessenger messenger) {
        this.channel = new CodecChannel(messenger, "flutter/keyevent", JsonCodec.INSTANCE, null, 2);
    }
}
