/*
 * Messages are raw ByteBuffers; the handler set for a channel name receives each incoming message
 * together with a Reply to answer it.
 */
package unnamed;

import java.nio.ByteBuffer;

/** The binary messenger: sends messages to the host and routes the host's messages by channel name. */
public interface ChannelMessenger {
    void send(String channel, ByteBuffer message);

    void setMessageHandler(String channel, MessageHandler handler);

    interface MessageHandler {
        void onMessage(ByteBuffer message, Reply reply);
    }

    interface Reply {
        /** A null reply means no handler answered (not implemented). */
        void reply(ByteBuffer reply);
    }
}
