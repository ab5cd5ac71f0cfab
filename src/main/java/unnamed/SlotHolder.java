/*
 * One object with three slots serves three roles, told apart only by which constructor filled the
 * slots. The roles are a channel (messenger, name, codec), a listen handler (player, an
 * AtomicReference to the active ChannelSink, the channel), and an HTTP factory (ConfigStore,
 * CallFactory, third left null). setHandler on a channel registers, under the channel's name, a
 * listen handler built from that channel, and the handler decodes calls with the channel's codec.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

/** Event channel (messenger, name, codec), its listen handler (player, active sink, channel), or an HTTP factory. */
public final class SlotHolder implements ChannelMessenger.MessageHandler {
    public Object first;
    public Object second;
    public Object third;

    public SlotHolder(ChannelMessenger messenger, String name) {
        first = messenger;
        second = name;
        third = EnvelopeCodec.INSTANCE;
    }

    public SlotHolder(BreezePlayer player, SlotHolder channel) {
        first = player;
        second = new AtomicReference<ChannelSink>();
        third = channel;
    }

    /** HTTP-factory role: first the request properties (ConfigStore), second the CallFactory, third the User-Agent. */
    public SlotHolder(CallFactory callFactory) {
        first = new ConfigStore();
        // This constructor never assigns third, so it stays null.
        second = callFactory;
    }

    /** Channel role: the player answers listen and cancel; null unregisters. */
    public void setHandler(BreezePlayer player) {
        ((ChannelMessenger) first).setMessageHandler((String) second, player == null ? null : new SlotHolder(player, this));
    }

    /** Listen-handler role: listen makes a new sink the player's session, cancel ends it. */
    @Override
    public void onMessage(ByteBuffer message, ChannelMessenger.Reply reply) {
        // Valid only in the listen-handler role: third must be a channel SlotHolder, whose own
        // third is the codec.
        EnvelopeCodec codec = (EnvelopeCodec) ((SlotHolder) third).third;
        AtomicReference<ChannelSink> active = (AtomicReference<ChannelSink>) second;
        Object method = codec.decodeCall(message).method;
        if ("listen".equals(method)) {
            ChannelSink sink = new ChannelSink(this);
            active.set(sink);
            ((BreezePlayer) first).session = sink;
        } else if ("cancel".equals(method)) {
            // getAndSet(null) ends a session only once; a second cancel finds null and just sends
            // the success reply.
            ChannelSink old = active.getAndSet(null);
            if (old != null) {
                old.ended.set(true);
            }
        } else {
            // An unknown method gets a null reply and no success envelope.
            reply.reply(null);
            return;
        }
        reply.reply(codec.encodeSuccess(null));
    }
}
