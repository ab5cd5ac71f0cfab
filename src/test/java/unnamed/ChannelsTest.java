/*
 * Exercises the method channels end to end through a DartMessenger. BreezePlugin.attach registers
 * breeze/player, and call sends a method with JSON args and joins every reply. Per-player event
 * channels are observed by putting a handler into messenger.dart. A success arrives as a
 * one-element list, an error as [code, message, details], and a null reply buffer as bare null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.renderer.e;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    final DartMessenger messenger = new DartMessenger();

    /** Every reply to the call, joined by "|". */
    String call(String channel, String method, String args) {
        List<String> out = new ArrayList<>();
        // args is spliced in raw, so it must already be JSON, such as "{}", "null" or "[1]".
        String msg = "{\"method\":\"" + method + "\",\"args\":" + args + "}";
        messenger.dispatch(channel, ByteBuffer.wrap(msg.getBytes(StandardCharsets.UTF_8)), reply -> out.add(HostShell.text(reply)));
        return String.join("|", out);
    }

    @Test
    public void playerChannelAnswersAndEventsEndWithDispose() {
        BreezePlugin.attach(RuntimeEnvironment.getApplication(), messenger, new e());
        assertEquals("[0]", call("breeze/player", "create", "{\"bufferMs\":1500}"));
        assertEquals("[\"id\",\"missing id\",null]", call("breeze/player", "play", "{}"));
        assertEquals("[\"id\",\"no player 7\",null]", call("breeze/player", "play", "{\"id\":7}"));
        // The method is unhandled, so the reply buffer is null; HostShell.text renders that
        // without brackets.
        assertEquals("null", call("breeze/player", "rewind", "{\"id\":0}"));

        List<String> events = new ArrayList<>();
        // The handler must be in messenger.dart before listen, so events sent right after
        // listening are caught. idleFor then advances looper time by one second, long enough for a
        // time event.
        messenger.dart.put("breeze/player/0", (msg, reply) -> events.add(HostShell.text(msg)));
        assertEquals("[null]", call("breeze/player/0", "listen", "null"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(events.toString(), events.stream().anyMatch(event -> event.contains("\"kind\":\"time\"")));

        // After dispose the sink stops: two more seconds of looper time deliver nothing, id 0 is
        // unknown again, and cancel on the old channel gets a null reply.
        assertEquals("[null]", call("breeze/player", "dispose", "{\"id\":0}"));
        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[]", events.toString());
        assertEquals("[\"id\",\"no player 0\",null]", call("breeze/player", "play", "{\"id\":0}"));
        assertEquals("null", call("breeze/player/0", "cancel", "null"));
    }

    @Test
    public void cancelEndsTheSinkAndCallsAnswerOnce() {
        BreezePlugin.attach(RuntimeEnvironment.getApplication(), messenger, new e());
        call("breeze/player", "create", "{}");
        List<String> events = new ArrayList<>();
        messenger.dart.put("breeze/player/0", (msg, reply) -> events.add(HostShell.text(msg)));
        call("breeze/player/0", "listen", "null");
        // Cancel succeeds with null and stops events the same way dispose does.
        assertEquals("[null]", call("breeze/player/0", "cancel", "null"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[]", events.toString());
        // Arguments that are not a map
        assertTrue(call("breeze/player", "play", "[1]").startsWith("[\"error\","));
        // Only the first answer reaches the host, even when the handler answers again or throws
        new MessageChannel(messenger, "x").setCallHandler((call, result) -> {
            result.success(call.argument("a"));
            result.notImplemented();
            throw new IllegalStateException("late");
        });
        // The echoed argument keeps its nested list and null, and exactly one reply is joined into
        // the output.
        assertEquals("[{\"b\":[true,null]}]", call("x", "m", "{\"a\":{\"b\":[true,null]}}"));
    }
}
