/*
 * Turns a Robolectric test into a line-driven console. main runs the run test through JUnitCore
 * and exits 0 on success, 1 otherwise. run attaches BreezePlugin to a fresh messenger and handles
 * one command per stdin line until end of input. Every reply, event or error goes out through
 * print as a JSON line.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.renderer.e;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the Dart side: reads `CHANNEL METHOD JSON-ARGS`, `listen ID`, `cancel ID`, `wait MS`; prints JSON lines. */
@RunWith(RobolectricTestRunner.class)
public class HostShell {
    public static void main(String[] args) {
        System.exit(new JUnitCore().run(HostShell.class).wasSuccessful() ? 0 : 1);
    }

    static String text(ByteBuffer buffer) {
        if (buffer == null) {
            return "null";
        }
        // Reading through a duplicate leaves the original buffer's position untouched.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Synchronized so that lines printed from different threads never interleave; the flush keeps
     * a reading process in step.
     */
    static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }

    /** Sends {"method","args"} on the channel; the answer comes back as a line. */
    static void call(DartMessenger messenger, String channel, String method, String args) {
        // Channel and method are quoted as JSON strings, but args is spliced in raw and must
        // already be valid JSON.
        String head = "{\"channel\":" + JSONObject.quote(channel) + ",\"method\":" + JSONObject.quote(method);
        String msg = "{\"method\":" + JSONObject.quote(method) + ",\"args\":" + args + "}";
        messenger.dispatch(channel, ByteBuffer.wrap(msg.getBytes(StandardCharsets.UTF_8)), reply -> print(head + ",\"reply\":" + text(reply) + "}"));
    }

    @Test
    public void run() throws Exception {
        DartMessenger messenger = new DartMessenger();
        BreezePlugin.attach(RuntimeEnvironment.getApplication(), messenger, new e());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Splits into at most three words, so a JSON argument containing spaces stays whole; a
            // blank line leaves an empty first word and is skipped.
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            try {
                if (words[0].equals("wait")) {
                    // The main looper's clock moves in steps while background threads run for real
                    for (long left = Long.parseLong(words[1]); left > 0; left -= 10) {
                        Thread.sleep(Math.min(10, left));
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, left)));
                    }
                } else if (words[0].equals("listen") || words[0].equals("cancel")) {
                    String channel = "breeze/player/" + words[1];
                    // The event printer is registered before listen is sent, so events sent as
                    // listening starts are printed too.
                    if (words[0].equals("listen")) {
                        String head = "{\"channel\":" + JSONObject.quote(channel) + ",\"event\":";
                        messenger.dart.put(channel, (msg, reply) -> print(head + text(msg) + "}"));
                    }
                    call(messenger, channel, words[0], "null");
                } else {
                    // A line with only a channel sends an empty method and null args.
                    call(messenger, words[0], words.length > 1 ? words[1] : "", words.length > 2 ? words[2] : "null");
                }
            } catch (RuntimeException ex) {
                // The exception's text becomes a JSON string, and reading continues with the next
                // line.
                print("{\"error\":" + JSONObject.quote(String.valueOf(ex)) + "}");
            }
            // Drains work posted to the main looper after each line, even when the command failed.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
