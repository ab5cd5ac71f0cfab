// Stand-in for the Flutter engine's binary messenger: routes messages by channel name between the plug-in and a Dart-side stand-in.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.EngineMessenger;

public final class DartMessenger implements EngineMessenger {
    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();
    /** The Dart side's receivers, by channel name, for what the plug-in sends. */
    public final Map<String, MessageHandler> dart = new ConcurrentHashMap<>();

    @Override
    public void send(String channel, ByteBuffer message) {
        // Calls the Dart-side handler at once on this thread, dropping its reply; Flutter's
        // DartMessenger hands the message to the engine instead.
        MessageHandler receiver = dart.get(channel);
        if (receiver != null) {
            receiver.onMessage(message, reply -> { });
        }
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A message from the Dart side; a channel without a handler answers null. */
    public void dispatch(String channel, ByteBuffer message, Reply reply) {
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
