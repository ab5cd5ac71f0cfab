/*
 * Wires the plug-in to the host engine on each attach. A PlayerChannelHandler gets an empty
 * session map, the texture registry, the messenger, the context and an HTTP CallFactory, and then
 * answers calls on the breeze/player channel. A PluginDispatcher is built on the same context and
 * messenger.
 */
package unnamed;

import android.content.Context;

import io.flutter.view.TextureRegistry;

import java.util.LinkedHashMap;

/** The plug-in's start: the host calls attach once it has the engine's messenger and textures. */
public final class BreezePlugin {
    public static void attach(Context context, ChannelMessenger messenger, TextureRegistry textures) {
        PlayerChannelHandler players = new PlayerChannelHandler(0);
        players.sessions = new LinkedHashMap();
        players.textureRegistry = textures;
        players.messenger = messenger;
        players.context = context;
        players.httpClient = new CallFactory();
        new MessageChannel(messenger, "breeze/player").setCallHandler(players);
        new PluginDispatcher(context, messenger);
    }
}
