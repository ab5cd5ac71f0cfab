/*
 * Registers a per-call wrapper under the channel name. For each message, the wrapper decodes the
 * call with the shared EnvelopeCodec and runs the handler. It then turns success, error or
 * notImplemented into one reply envelope. A null handler is passed to the messenger as null, with
 * no wrapper.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/** A method channel: decodes the host's calls for its handler and sends back one answer per call. */
public final class MessageChannel {
    public final ChannelMessenger messenger;
    public final String name;

    public MessageChannel(ChannelMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setCallHandler(ChannelCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            EnvelopeCodec codec = EnvelopeCodec.INSTANCE;
            // A fresh flag for each incoming message, shared by all three result methods of that
            // call.
            AtomicBoolean answered = new AtomicBoolean();
            ChannelResult result = new ChannelResult() {
                void answer(ByteBuffer envelope) {
                    // Only the first answer reaches the host
                    if (!answered.getAndSet(true)) {
                        reply.reply(envelope);
                    }
                }

                @Override
                public void success(Object value) {
                    answer(codec.encodeSuccess(value));
                }

                @Override
                public void error(String code, String text, Object details) {
                    answer(codec.encodeError(code, text, details));
                }

                @Override
                public void notImplemented() {
                    // notImplemented replies with a null envelope rather than an encoded one.
                    answer(null);
                }
            };
            try {
                // A runtime exception from the handler becomes an error reply with code "error"
                // and the exception's message. If the handler had already answered, the flag drops
                // this second reply.
                handler.onMethodCall(codec.decodeCall(message), result);
            } catch (RuntimeException e) {
                result.error("error", e.getMessage(), null);
            }
        });
    }
}
