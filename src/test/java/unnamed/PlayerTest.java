/*
 * Drives BreezePlayer through the breeze/player channel against a local HttpServer that serves the
 * files map, logs each request path and keeps its headers. start wires a PlayerChannelHandler by
 * hand. create listens on breeze/player/0, so events are collected for player 0 only. await spins
 * real time while the looper clock stands still, and run advances that clock, which the timing
 * assertions rely on.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.renderer.e;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    final Map<String, String> files = new HashMap<>();
    final List<String> log = Collections.synchronizedList(new ArrayList<>());
    final Map<String, Headers> heads = new ConcurrentHashMap<>();
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    final DartMessenger messenger = new DartMessenger();
    final PlayerChannelHandler handler = new PlayerChannelHandler(0);
    final Map<Object, Object> players = new LinkedHashMap<>();
    HttpServer server;
    String base;

    @Before
    public void start() throws Exception {
        // Port 0 picks a free port. /drop closes without sending headers, so the client sees a
        // dropped connection, and an unknown path gets 404. Bodies go out as ISO-8859-1, so each
        // char is one byte.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath(), body = files.get(path);
            log.add(path);
            heads.put(path, exchange.getRequestHeaders());
            if (!path.equals("/drop")) exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length());
            if (body != null) exchange.getResponseBody().write(body.getBytes(StandardCharsets.ISO_8859_1));
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Segments of 4 and 6 seconds plus an end tag give a 10000 ms duration; /hls serves the
        // same playlist without an extension.
        files.put("/v.m3u8", "#EXTM3U\n#EXTINF:4,\na.ts\n#EXTINF:6,\nb.ts\n#EXT-X-ENDLIST\n");
        files.put("/hls", files.get("/v.m3u8"));
        files.put("/junk", "junk");
        // A master playlist with audio renditions en and fr, a de subtitle and one 640x360 variant
        // using audio group a.
        files.put("/m.m3u8", "#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"en\",NAME=\"E\",URI=\"v.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"fr\",NAME=\"F\",URI=\"v.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",LANGUAGE=\"de\",NAME=\"D\",URI=\"v.m3u8\"\n"
                + "#EXT-X-STREAM-INF:RESOLUTION=640x360,CODECS=\"avc1.4d401e,mp4a.40.2\",AUDIO=\"a\"\nv.m3u8\n");
        // One cue from 1.0 to 2.5 s with italic markup; the live playlist has no end tag.
        files.put("/s.srt", "1\n00:00:01,000 --> 00:00:02,500\n<i>Hello</i>\n");
        files.put("/live/u/p/1.m3u8", "#EXTM3U\n#EXTINF:2,\na.ts\n");
        // The track header holds width and height as 16.16 fixed point after 76 zero bytes. mvhd
        // gives a timescale of 1000 and a duration of 7500, which is 7500 ms.
        String trak = box("trak", box("tkhd", zeros(76) + i32(640 << 16) + i32(360 << 16))
                + box("mdia", box("hdlr", zeros(8) + "vide") + box("minf", box("stbl", box("stsd", zeros(12) + "avc1")))));
        files.put("/v.mp4", box("ftyp", "isom") + box("mdat", zeros(3000)) + box("moov", box("mvhd", zeros(12) + i32(1000) + i32(7500)) + trak));
        // Fields are set directly, so players is this test's own map and can be inspected.
        handler.sessions = players;
        handler.textureRegistry = new e();
        handler.messenger = messenger;
        handler.context = RuntimeEnvironment.getApplication();
        handler.httpClient = new CallFactory();
        new MessageChannel(messenger, "breeze/player").setCallHandler(handler);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static String zeros(int n) {
        return "\0".repeat(n);
    }

    static String i32(int n) {
        return new String(ByteBuffer.allocate(4).putInt(n).array(), StandardCharsets.ISO_8859_1);
    }

    static String box(String type, String body) {
        // The size counts the 8-byte header, so box("ftyp", "isom") starts with 12.
        return i32(body.length() + 8) + type + body;
    }

    String call(String method, String args) {
        // Returns "no reply" unless the reply callback ran before dispatch returned.
        String[] out = {"no reply"};
        String msg = "{\"method\":\"" + method + "\",\"args\":" + args + "}";
        messenger.dispatch(method.equals("listen") ? "breeze/player/0" : "breeze/player", ByteBuffer.wrap(msg.getBytes(StandardCharsets.UTF_8)), reply -> out[0] = HostShell.text(reply));
        return out[0];
    }

    BreezePlayer create(String args) {
        String id = call("create", args);
        messenger.dart.put("breeze/player/0", (msg, reply) -> events.add(HostShell.text(msg)));
        call("listen", "null");
        // The id comes back as text like [0]; stripping non-digits leaves the key used in players.
        return (BreezePlayer) players.get(Long.parseLong(id.replaceAll("\\D", "")));
    }

    String open(String path, String more) {
        // more is raw JSON appended after the url, so it must start with a comma.
        return call("open", "{\"id\":0,\"url\":\"" + base + path + "\"" + more + "}");
    }

    /** Runs the main looper (clock held) until the condition holds. */
    void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of a 10 ms sleep, about 5 s; the failure message lists the
        // events seen.
        for (int t = 0; t < 500 && !condition.getAsBoolean(); t++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), condition.getAsBoolean());
    }

    void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String last(String kind) {
        String found = null;
        // Iterates a copy so event threads adding to the list cannot disturb the loop; the latest
        // match wins.
        for (String event : new ArrayList<>(events)) if (event.contains("\"kind\":\"" + kind + "\"")) found = event;
        return found;
    }

    @Test
    public void commandsDriveTheEngineAndItsEvents() throws Exception {
        // bufferMs sets the playback buffer while the minimum stays 15000; a live player gets no
        // load control.
        BreezePlayer p = create("{\"bufferMs\":2000}");
        assertEquals(15000, p.player.loadControl.minBufferMs);
        assertEquals(2000, p.player.loadControl.bufferForPlaybackMs);
        assertNull(((BreezePlayer) players.get(Long.parseLong(call("create", "{\"live\":true}").replaceAll("\\D", "")))).player.loadControl);
        // startMs 500 plus 1000 ms of looper time gives position 1500; the fr and de preferences
        // pick those renditions.
        assertEquals("[null]", open("/m.m3u8", ",\"startMs\":500,\"audioLanguages\":[\"fr\"],\"subtitleLanguages\":[\"de\"],\"autoSubtitles\":true"));
        await(() -> last("playing") != null);
        assertTrue(events.toString(), events.toString().matches(".*buffering\",\"value\":true.*tracks.*size.*buffering\",\"value\":false.*playing\",\"value\":true.*"));
        String tracks = last("tracks");
        String audioTrack = "{\"type\":\"audio\",\"group\":%d,\"track\":0,\"language\":\"%s\",\"label\":\"%s\",\"codec\":\"mp4a.40.2\",\"channels\":-1,\"supported\":true,\"selected\":%s}";
        assertEquals("[{\"kind\":\"tracks\",\"audio\":[" + String.format(audioTrack, 0, "en", "E", false) + "," + String.format(audioTrack, 1, "fr", "F", true)
                + "],\"text\":[{\"type\":\"text\",\"group\":0,\"track\":0,\"language\":\"de\",\"label\":\"D\",\"codec\":\"text\\/vtt\",\"channels\":-1,\"supported\":true,\"selected\":true}]}]", tracks);
        assertTrue(last("size"), last("size").contains("\"width\":640,\"height\":360"));
        run(1000);
        assertTrue(last("time"), last("time").contains("\"position\":1500,\"duration\":10000,\"buffered\":10000,\"live\":false"));
        call("pause", "{\"id\":0}");
        run(1000);
        assertTrue(last("playing").contains("false"));
        assertEquals(1500, p.player.getCurrentPosition());
        call("play", "{\"id\":0}");
        // From 9000 at speed 2, the last 1000 ms take 500 ms of looper time, so ended appears
        // exactly at the 500th ms.
        assertEquals("[null]", call("seek", "{\"id\":0,\"ms\":9000}"));
        call("speed", "{\"id\":0,\"value\":2.0}");
        run(499);
        assertNull(last("ended"));
        run(1);
        assertNotNull(last("ended"));
        assertEquals(10000, p.player.getCurrentPosition());
        // Volume is clamped to 1. stop leaves state 1, and dispose removes the player and ends its
        // worker thread.
        call("volume", "{\"id\":0,\"value\":1.5}");
        assertEquals(1f, p.player.volume, 0);
        call("stop", "{\"id\":0}");
        assertEquals(1, p.player.playbackInfo.state);
        assertEquals("[null]", call("dispose", "{\"id\":0}"));
        assertFalse(players.containsKey(0L));
        p.player.worker.join(1000);
        assertFalse(p.player.worker.isAlive());
    }

    @Test
    public void selectionOverridesSubtitlesAndDisabledText() throws Exception {
        // Choosing fr and then en keeps a single audio override, so the text choice brings the
        // count to two.
        BreezePlayer p = create("{}");
        open("/m.m3u8", "");
        await(() -> last("tracks") != null);
        events.clear();
        call("selectTrack", "{\"id\":0,\"type\":\"audio\",\"group\":1,\"track\":0}");
        call("selectTrack", "{\"id\":0,\"type\":\"audio\",\"group\":0,\"track\":0}");
        call("selectTrack", "{\"id\":0,\"type\":\"text\",\"group\":0,\"track\":0}");
        await(() -> events.size() >= 3);
        // one override per type: the later audio choice replaced the earlier one
        assertEquals(2, p.player.getSelectionParameters().overrides.size());
        String sel = ".*\"en\".{0,80}\"selected\":true.*\"fr\".{0,80}\"selected\":false.*\"de\".{0,80}\"selected\":true";
        assertTrue(last("tracks").matches(sel + ".*"));
        // the reload for a subtitle keeps the overrides
        call("addSubtitle", "{\"id\":0,\"url\":\"" + base + "/s.srt\",\"language\":\"en\"}");
        await(() -> p.player.playbackInfo.state == 3);
        assertTrue(last("tracks").matches(sel + ".{0,99}\"en\".*"));
        run(1000);
        assertTrue(last("cues"), last("cues").contains("\"text\":\"Hello\""));
        call("disableText", "{\"id\":0}");
        await(() -> last("cues").contains("\"text\":\"\""));
        assertFalse(last("tracks").split("\"text\"")[1].contains("\"selected\":true"));
    }

    @Test
    public void openChoosesTheUserAgentAndFiltersHeaders() throws Exception {
        create("{}");
        // X-Token passes and Range is dropped. The default user agents differ between this live
        // playlist and /a.mp4, and a user-agent header in any letter case replaces the default.
        open("/live/u/p/1.m3u8", ",\"headers\":{\"X-Token\":\"t\",\"Range\":\"bytes=9-\"}");
        await(() -> last("playing") != null);
        run(500);
        // a playlist without EXT-X-ENDLIST is live
        assertTrue(last("time"), last("time").contains("\"live\":true"));
        open("/a.mp4", "");
        open("/movie/u/p/2.mkv", ",\"headers\":{\"user-agent\":\"Mine/2\"}");
        await(() -> heads.containsKey("/movie/u/p/2.mkv"));
        String seen = "";
        for (String path : new String[] {"/live/u/p/1.m3u8", "/a.mp4", "/movie/u/p/2.mkv"}) {
            Headers headers = heads.get(path);
            seen += headers.getFirst("User-Agent") + " " + headers.getFirst("X-Token") + " " + headers.getFirst("Range") + "\n";
        }
        assertEquals("VLC/3.0.21 LibVLC/3.0.21 t null\nMozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) "
                + "Chrome/124.0.0.0 Mobile Safari/537.36 null null\nMine/2 null null\n", seen);
    }

    @Test
    public void aLivePlayerReportsAnErrorByItsCodeName() throws Exception {
        create("{\"live\":true}");
        // For a live player the error message is the code name, here for a 404.
        open("/missing.mp4", "");
        await(() -> last("error") != null);
        assertTrue(last("error"), last("error").contains("\"message\":\"ERROR_CODE_IO_BAD_HTTP_STATUS\""));
    }

    @Test
    public void errorsRetryWithinBudgetAndFallBackOnce() throws Exception {
        BreezePlayer p = create("{}");
        open("/drop", "");
        for (int i = 1; i <= 3; i++) {
            int attempt = i;
            await(() -> p.retryCount == attempt && p.player.playbackInfo.state == 1);
            // Attempt i waits 1500*i ms of looper time, with nothing requested 1 ms before. After
            // three retries the error is reported and state stays 1.
            int before = Collections.frequency(log, "/drop");
            run(1500L * i - 1);
            assertEquals(before, Collections.frequency(log, "/drop"));
            run(1);
            await(() -> Collections.frequency(log, "/drop") > before);
        }
        await(() -> last("error") != null);
        run(10000);
        assertEquals(1, p.player.playbackInfo.state);
        assertEquals(3, p.retryCount);

        // a new open makes a pending retry stale; 404 is reported, not retried
        events.clear();
        // A fresh open restarts the count and voids the pending retry; the 404 path is requested
        // exactly once.
        open("/drop", "");
        await(() -> p.retryCount == 1 && p.player.playbackInfo.state == 1);
        open("/missing.mp4", "");
        await(() -> last("error") != null);
        run(5000);
        assertEquals(1, p.player.playbackInfo.state);
        assertEquals(1, Collections.frequency(log, "/missing.mp4"));

        // MP4 is known by its ftyp box; unrecognized input falls back to HLS once
        open("/v.mp4", "");
        await(() -> last("size") != null);
        assertTrue(last("size").contains("\"width\":640,\"height\":360"));
        assertEquals(7500, p.player.getDuration());
        open("/hls", "");
        await(() -> p.player.playbackInfo.state == 3);
        assertEquals(10000, p.player.getDuration());
        events.clear();
        open("/junk", "");
        await(() -> last("error") != null);
        assertEquals(2, Collections.frequency(log, "/junk"));
    }
}
