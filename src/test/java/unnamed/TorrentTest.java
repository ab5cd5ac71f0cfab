/*
 * Drives the torrent plugin end to end through its Flutter channel breeze/torrent. Calls are JSON
 * method messages, and answers come back as JSON arrays, some of them posted to the main looper,
 * which is idled while waiting. Before the dispatcher is built, each test writes random seed files
 * under a temporary directory named in torrent.seeds.dir, one folder per info hash. A successful
 * start answers with a loopback HTTP URL, which a raw-socket GET reads whole or by Range. The
 * session holder in dispatcher.fourth is read directly to check held torrents, transfer counters
 * and listen endpoints.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartMessenger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libtorrent4j.swig.byte_vector;
import org.libtorrent4j.swig.libtorrent_jni;
import org.libtorrent4j.swig.session;
import org.libtorrent4j.swig.sha1_hash;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorrentTest {
    /**
     * Two info hashes of 40 hex digits each; ONE's folder holds a single movie, and SHOW's holds a
     * show folder with three files.
     */
    static final String ONE = "aa".repeat(20), SHOW = "bb".repeat(20);
    final DartMessenger messenger = new DartMessenger();
    PluginDispatcher dispatcher;
    File seeds;
    byte[] movie, a, b;

    byte[] seed(File dir, String path, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding Random with the size makes each file's contents the same on every run.
        new Random(size).nextBytes(data);
        File file = new File(dir, path);
        // Creates the info-hash folder and any subfolders in the path.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return data;
    }

    @Before
    public void setUp() throws Exception {
        seeds = Files.createTempDirectory("seeds").toFile();
        System.setProperty("torrent.seeds.dir", seeds.getPath());
        movie = seed(seeds, ONE + "/movie.bin", 100_000);
        a = seed(seeds, SHOW + "/show/a.bin", 30_000);
        b = seed(seeds, SHOW + "/show/b.bin", 70_000);
        // The space in this name shows how names are rewritten in the stream URL.
        seed(seeds, SHOW + "/show/c d.bin", 20_000);
        dispatcher = new PluginDispatcher(RuntimeEnvironment.getApplication(), messenger);
    }

    /** Sends the call; the reply lands in the array as JSON text. */
    String[] send(String method, String args) {
        String[] out = {null};
        String msg = "{\"method\":\"" + method + "\",\"args\":" + args + "}";
        // Escaped slashes in the reply are undone, so URLs compare as plain text.
        messenger.dispatch("breeze/torrent", ByteBuffer.wrap(msg.getBytes(StandardCharsets.UTF_8)), reply -> out[0] = HostShell.text(reply).replace("\\/", "/"));
        return out;
    }

    /** The reply, waiting up to rounds times 20 ms for answers posted to the main thread. */
    static String await(String[] out, int rounds) throws Exception {
        // Idling the main looper runs answers posted there; null after all rounds means no reply
        // arrived.
        for (int i = 0; out[0] == null && i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out[0];
    }

    String call(String method, String args) throws Exception {
        return await(send(method, args), 500);
    }

    /** Whether the session still holds the torrent of this info hash. */
    boolean held(String hash) {
        session torrentSession = ((TorrentSessionHolder) dispatcher.fourth).session;
        byte_vector bytes = new byte_vector();
        // Turns the hex into bytes and builds a libtorrent sha1_hash through the JNI bindings; a
        // nonzero find_torrent result is taken to mean the session holds it.
        for (byte value : HexFormat.of().parseHex(hash)) bytes.f(value);
        sha1_hash sha1 = new sha1_hash(libtorrent_jni.new_sha1_hash__SWIG_2(bytes.swigCPtr, bytes));
        return libtorrent_jni.session_handle_find_torrent__SWIG_0(torrentSession.swigCPtr, torrentSession, sha1.swigCPtr, sha1) != 0;
    }

    String start(String hash, int fileIdx) throws Exception {
        String reply = call("start", "{\"infoHash\":\"" + hash + "\",\"trackers\":[\"udp://127.0.0.1:1/a\"],\"fileIdx\":" + fileIdx + "}");
        // A successful start answers with a one-element array holding the URL; the brackets and
        // quotes are cut off.
        assertTrue(reply, reply.startsWith("[\"http://127.0.0.1:"));
        return reply.substring(2, reply.length() - 2);
    }

    /** Head and body of a GET of url. */
    static Object[] get(String url, String range) throws Exception {
        URL target = new URL(url);
        // Uses raw HTTP/1.1 so the status line and headers can be checked exactly; reading lasts
        // until the server closes the socket, at most 10 s between reads.
        try (Socket socket = new Socket("127.0.0.1", target.getPort())) {
            socket.setSoTimeout(10_000);
            socket.getOutputStream().write(("GET " + target.getPath() + " HTTP/1.1\r\nHost: x\r\n"
                    + (range == null ? "" : "Range: " + range + "\r\n") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            in.transferTo(all);
            byte[] bytes = all.toByteArray();
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            // Splits at the first blank line: the head keeps its closing CRLFs, and the rest is
            // the body as bytes.
            int bodyStart = text.indexOf("\r\n\r\n") + 4;
            return new Object[] {text.substring(0, bodyStart), Arrays.copyOfRange(bytes, bodyStart, bytes.length)};
        }
    }

    @Test
    public void startStreamsTheFileWholeAndByRangeAndStopReleasesIt() throws Exception {
        String url = start(SHOW, 0);
        assertTrue(url, url.endsWith("/torrent/a.bin"));
        Object[] whole = get(url, null);
        assertTrue((String) whole[0], ((String) whole[0]).startsWith("HTTP/1.1 200 OK\r\nContent-Length: 30000\r\nAccept-Ranges: bytes"));
        assertArrayEquals(a, (byte[]) whole[1]);
        // The range is inclusive: 100 through 20099 is 20000 bytes, which is indexes 100 up to
        // 20100 exclusive.
        Object[] part = get(url, "bytes=100-20099");
        assertTrue((String) part[0], ((String) part[0]).startsWith("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes 100-20099/30000\r\nContent-Length: 20000\r\nAccept-Ranges: bytes"));
        assertArrayEquals(Arrays.copyOfRange(a, 100, 20100), (byte[]) part[1]);
        // A suffix range of 10 yields the last ten bytes, 29990 to 29999.
        assertArrayEquals(Arrays.copyOfRange(a, 29990, 30000), (byte[]) get(url, "bytes=-10")[1]);
        // Offset 30000 is one past the last byte, so it cannot be satisfied.
        assertTrue(((String) get(url, "bytes=30000-")[0]).startsWith("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */30000"));

        assertEquals("[null]", call("stop", "{}"));
        // Stop answers at once, but the stream is released later; sixth turning null marks that.
        for (int i = 0; dispatcher.sixth != null && i < 250; i++) Thread.sleep(20);
        assertTrue(((String) get(url, null)[0]).startsWith("HTTP/1.1 404"));
    }

    @Test
    public void fileChoiceAndBadInputs() throws Exception {
        // -1 or an index past the last file picks the largest; names lose their spaces
        assertTrue(start(SHOW, -1).endsWith("/torrent/b.bin"));
        String url = start(SHOW, 9);
        assertTrue(url.endsWith("/torrent/b.bin"));
        assertArrayEquals(b, (byte[]) get(url, null)[1]);
        // Index 2 is the file named c d.bin.
        assertTrue(start(SHOW, 2).endsWith("/torrent/c_d.bin"));
        // The old URL no longer names the active stream
        assertTrue(((String) get(url, null)[0]).startsWith("HTTP/1.1 404"));

        assertEquals("[\"bad\",\"No info hash\",null]", call("start", "{\"fileIdx\":1}"));
        assertEquals("[\"error\",\"invalid info-hash\",null]", call("start", "{\"infoHash\":\"abc123\"}"));
        // A call the plugin does not act on is answered with a bare null.
        assertEquals("null", call("seek", "{}"));
    }

    @Test
    public void alertLoopCountsTheDownloadedBytes() throws Exception {
        assertArrayEquals(movie, (byte[]) get(start(ONE, -1), null)[1]);
        TorrentSessionHolder holder = (TorrentSessionHolder) dispatcher.fourth;
        Counter[] counters = holder.transferStats.counters;
        // The alert loop fills the counters in the background, so they are polled until the
        // payload reaches the file length.
        for (int i = 0; counters[0].total != movie.length && i < 500; i++) Thread.sleep(20);
        // Payload is the file; the stand-in has no protocol bytes, overhead or upload
        assertEquals(movie.length, counters[0].total);
        // The other five counters must stay at zero for this transfer.
        for (int i = 1; i < 6; i++) assertEquals(0, counters[i].total);
        // Every non-loopback IPv4 address is recorded with the session's port; loopback and link-local are not
        Set<String> expected = new HashSet<>();
        for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(face.getInetAddresses())) {
                if (face.isUp() && address instanceof Inet4Address && !address.isLoopbackAddress()) expected.add(address.getHostAddress());
            }
        }
        // Endpoints are recorded asynchronously, so the map is polled until it covers every
        // expected address.
        for (int i = 0; !holder.listenEndpoints.keySet().containsAll(expected) && i < 250; i++) Thread.sleep(20);
        // All endpoints share one port, taken from any entry; if nothing was recorded the port is
        // null, and the checks pass only when no address was expected.
        String port = holder.listenEndpoints.isEmpty() ? null : holder.listenEndpoints.values().iterator().next().replaceAll(".*:", "");
        for (String address : expected) assertEquals(address + ":" + port, holder.listenEndpoints.get(address));
        for (String key : holder.listenEndpoints.keySet()) {
            InetAddress address = InetAddress.getByName(key);
            assertTrue(key, !address.isLoopbackAddress() && !address.isLinkLocalAddress());
        }
        // Connecting on loopback shows the session really listens on that port.
        if (port != null) new Socket("127.0.0.1", Integer.parseInt(port)).close();
    }

    @Test
    public void overlappingAndFailedStartsLeaveNoTorrentBehind() throws Exception {
        // The first start waits for metadata until its seed appears; the second publishes its stream meanwhile
        String late = "cc".repeat(20), none = "dd".repeat(20);
        // Sent without waiting, so the next start runs while this one still has no metadata.
        String[] first = send("start", "{\"infoHash\":\"" + late + "\"}");
        start(SHOW, 0);
        seed(seeds, late + "/late.bin", 1_000);
        // Once its seed appears, the first start completes; its torrent stays, and the show
        // torrent from the second start is removed.
        assertTrue(await(first, 500).endsWith("/torrent/late.bin\"]"));
        assertTrue(held(late));
        assertFalse(held(SHOW));
        // No seed, no metadata: after 75 s the start fails and its torrent is gone
        assertEquals("[\"error\",\"No peers answered for this torrent\",null]", await(send("start", "{\"infoHash\":\"" + none + "\"}"), 4_500));
        assertFalse(held(none));
    }
}
