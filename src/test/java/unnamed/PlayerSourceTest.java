package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.renderer.e;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerSourceTest {
    final Map<String, byte[]> files = new HashMap<>();
    final List<String> log = Collections.synchronizedList(new ArrayList<>());
    HttpServer server;
    String base;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            log.add(p + " UA=" + x.getRequestHeaders().getFirst("User-Agent") + " X=" + x.getRequestHeaders().getFirst("X-Token") + " Range=" + x.getRequestHeaders().getFirst("Range"));
            byte[] b = files.get(p);
            x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
            if (b != null) x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    void put(String path, String text) {
        files.put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    StreamSource source(MediaEntry entry) {
        SlotHolder http = new SlotHolder(new CallFactory());
        http.third = "Test/1";
        return new SourceFactory(new ConfigStore(RuntimeEnvironment.getApplication(), http), new ExtractorSettings()).create(entry);
    }

    StreamSource load(String url) throws PlaybackError {
        StreamSource s = source(BreezePlayer.buildMediaItem(url));
        s.load();
        return s;
    }

    PlaybackError failure(MediaEntry entry) {
        try {
            source(entry).load();
        } catch (PlaybackError err) {
            return err;
        }
        throw new AssertionError("loaded");
    }

    String seen(String path) throws InterruptedException {
        for (int t = 0; t < 500; t++) {
            synchronized (log) {
                for (String l : log) if (l.startsWith(path)) return l;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return "not requested: " + path;
    }

    @Test
    public void openSendsTheChosenUserAgentAndFiltersHeaders() throws Exception {
        DartMessenger m = new DartMessenger();
        BreezePlugin.attach(RuntimeEnvironment.getApplication(), m, new e());
        String[][] opens = {
            {"/live/u/p/1.ts", ",\"headers\":{\"X-Token\":\"t\",\"Range\":\"bytes=9-\"}"},
            {"/a.mp4", ""}, {"/movie/u/p/2.mkv", ",\"headers\":{\"user-agent\":\"Mine/2\"}"}};
        m.dispatch("breeze/player", ByteBuffer.wrap("{\"method\":\"create\",\"args\":{}}".getBytes()), r -> {});
        String seen = "";
        for (String[] o : opens) {
            String args = "{\"id\":0,\"url\":\"" + base + o[0] + "\"" + o[1] + "}";
            m.dispatch("breeze/player", ByteBuffer.wrap(("{\"method\":\"open\",\"args\":" + args + "}").getBytes()), r -> {});
            seen += seen(o[0]) + "\n";
        }
        String browser = "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36";
        assertEquals("/live/u/p/1.ts UA=VLC/3.0.21 LibVLC/3.0.21 X=t Range=null\n/a.mp4 UA=" + browser
                + " X=null Range=null\n/movie/u/p/2.mkv UA=Mine/2 X=null Range=null\n", seen);
    }

    @Test
    public void hlsMasterGivesGroupsAndMediaPlaylistDurationAndLiveness() throws Exception {
        put("/m.m3u8", "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"en\",NAME=\"English\",CHANNELS=\"6\",DEFAULT=YES,URI=\"en.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",LANGUAGE=\"fr\",NAME=\"French\",CHANNELS=\"2\",URI=\"fr.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",LANGUAGE=\"de\",NAME=\"Deutsch\",URI=\"de.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e,mp4a.40.2\",AUDIO=\"a\"\nv/low.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720,CODECS=\"avc1.64001f,mp4a.40.2\",AUDIO=\"a\"\nhigh.m3u8\n");
        put("/v/low.m3u8", "#EXTM3U\n#EXTINF:4.0,\ns1.ts\n#EXTINF:6.5,\ns2.ts\n#EXT-X-ENDLIST\n");
        StreamSource s = load(base + "/m.m3u8");
        assertEquals(10_500_000L, s.durationUs);
        assertFalse(s.live);
        assertEquals(640, s.width);
        assertEquals(4, s.groups.size());
        MediaTrackGroup v = s.groups.get(0), en = s.groups.get(1), fr = s.groups.get(2), de = s.groups.get(3);
        assertEquals(2, v.type);
        assertEquals(720, v.formats[1].height);
        assertEquals("avc1.64001f", v.formats[1].codecs);
        assertEquals(1, en.type);
        assertEquals("en English 6 mp4a.40.2 1", en.formats[0].language + " " + en.formats[0].label + " " + en.formats[0].channelCount + " " + en.formats[0].codecs + " " + en.formats[0].selectionFlags);
        assertEquals("fr", fr.formats[0].language);
        assertEquals(3, de.type);
        assertEquals("Deutsch", de.formats[0].label);
        // A media playlist without EXT-X-ENDLIST is live
        put("/l.m3u8", "#EXTM3U\n#EXTINF:2,\na.ts\n");
        assertTrue(load(base + "/l.m3u8").live);
        // Without the MIME type a playlist is unrecognized input; the HLS fallback entry reads it
        files.put("/hls", files.get("/v/low.m3u8"));
        PlaybackError err = failure(BreezePlayer.buildMediaItem(base + "/hls"));
        assertEquals(3003, err.errorCode);
        assertTrue(err.getCause().getClass().getSimpleName().contains("UnrecognizedInputFormat"));
        MediaEntry fallback = new MediaEntry("", null, new LocalSource(Uri.parse(base + "/hls"), "application/x-mpegURL", null, null, FrozenList.EMPTY, 0), null, null, null);
        StreamSource s2 = source(fallback);
        s2.load();
        assertEquals(10_500_000L, s2.durationUs);
    }

    static byte[] cat(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) out.writeBytes(p instanceof byte[] ? (byte[]) p : ((String) p).getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    static byte[] box(String type, Object... parts) {
        byte[] body = cat(parts);
        return cat(ByteBuffer.allocate(4).putInt(8 + body.length).array(), type, body);
    }

    @Test
    public void mp4HeaderAndSideloadedSubtitles() throws Exception {
        byte[] mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, 7500).array();
        byte[] tkhd = ByteBuffer.allocate(84).putInt(76, 640 << 16).putInt(80, 360 << 16).array();
        byte[] mdhd = ByteBuffer.allocate(24).putShort(20, (short) (5 << 10 | 14 << 5 | 7)).array();
        byte[] stsd = ByteBuffer.allocate(16).putInt(8, 86).put(12, "avc1".getBytes()).array();
        byte[] trak = box("trak", box("tkhd", tkhd), box("mdia", box("mdhd", mdhd), box("hdlr", new byte[8], "vide", new byte[12]), box("minf", box("stbl", box("stsd", stsd)))));
        files.put("/v.mp4", cat(box("ftyp", "isom"), box("mdat", new byte[3000]), box("moov", box("mvhd", mvhd), trak)));
        put("/s.srt", "1\r\n00:00:01,000 --> 00:00:02,500\r\n<i>Hello</i>\r\nworld\r\n\r\n2\r\n00:01:00,000 --> 00:01:01,000\r\nBye\r\n");
        put("/s.vtt", "WEBVTT\n\nNOTE x\n\nc1\n00:03.000 --> 00:04.000 align:start\nHi &amp; bye\n");
        StreamSource s = load(base + "/v.mp4");
        assertEquals(7_500_000L, s.durationUs);
        assertEquals(640, s.width);
        assertEquals(360, s.height);
        assertEquals("video/avc eng", s.groups.get(0).formats[0].sampleMimeType + " " + s.groups.get(0).formats[0].language);

        String cues = "";
        for (String[] sub : new String[][] {{"/s.srt", "application/x-subrip"}, {"/s.vtt", "text/vtt"}, {"/s.ass", "text/x-ssa"}}) {
            SubtitleBuilder b = new SubtitleBuilder();
            b.uri = Uri.parse(base + sub[0]);
            b.mimeType = sub[1];
            b.language = "en";
            MediaEntryBuilder eb = BreezePlayer.buildMediaItem(base + "/v.mp4").toBuilder();
            eb.subtitles = FrozenList.copyOf(ListFactory.single(new SubtitleTrack(b)));
            StreamSource t = source(eb.build());
            t.load();
            MediaTrackGroup g = t.groups.get(t.groups.size() - 1);
            assertEquals(3, g.type);
            assertEquals(!sub[1].equals("text/x-ssa"), StreamSource.isSupported(g.formats[0]));
            for (CueItem c : t.cues) cues += c.text + "@" + c.startUs + "-" + c.endUs + ";";
        }
        assertEquals("Hello\nworld@1000000-2500000;Bye@60000000-61000000;Hi & bye@3000000-4000000;", cues);
    }

    @Test
    public void failuresCarryTheirCodes() throws Exception {
        assertEquals(2004, failure(BreezePlayer.buildMediaItem(base + "/missing.mp4")).errorCode);
        put("/bad.m3u8", "not a playlist");
        assertEquals(3001, failure(BreezePlayer.buildMediaItem(base + "/bad.m3u8")).errorCode);
        server.stop(0);
        assertEquals(2001, failure(BreezePlayer.buildMediaItem(base + "/a.mp4")).errorCode);
    }
}
