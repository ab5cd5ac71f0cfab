// Stand-in for libtorrent's native engine, whose natives are not served here (see the class comment).
package org.libtorrent4j.swig;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.*;
import java.util.stream.Stream;

/**
 * The calls of libtorrent's JNI layer, served in plain Java. "Pointers" are longs naming objects
 * kept in a registry. The swarm is the folder named by the system property torrent.seeds.dir: one
 * sub-folder per torrent, named by its lower-case 40-hex info hash, holding the torrent's files.
 * A torrent gets its metadata once its seed folder exists; each session thread then "downloads"
 * one piece per round by copying its bytes from the seed into the save path, pieces with a
 * deadline first, then pieces of files whose priority is not 0.
 */
public final class libtorrent_jni {
    public static final int EXTERNAL_IP_ALERT = 48, LISTEN_SUCCEEDED_ALERT = 49, ADD_TORRENT_ALERT = 67,
            STATE_UPDATE_ALERT = 68, SESSION_STATS_ALERT = 70, SESSION_STATS_HEADER_ALERT = 85, NUM_ALERT_TYPES = 86;
    static final List<String> METRICS = Arrays.asList("net.sent_payload_bytes", "net.sent_bytes",
            "net.sent_ip_overhead_bytes", "net.recv_payload_bytes", "net.recv_bytes", "net.recv_ip_overhead_bytes",
            "dht.dht_nodes");
    static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong();

    static final class Err { int value; String message = "Success"; }

    static final class Params { String name = "", savePath = ""; byte[] hash; long flags; final List<String> trackers = new ArrayList<>(); }

    static final class Alert {
        final int type; final Object value; int port, socketType;
        Alert(int type, Object value) { this.type = type; this.value = value; }
    }

    /** Metadata: files in path order, their sizes and offsets, and the pieces. */
    static final class Meta {
        String[] paths; long[] sizes, offsets; long total; int pieceLength = 16384, numPieces;
    }

    static final class Tor {
        final Params params; final String hex; long ptr; volatile long metaPtr; Meta meta; byte[] priorities;
        volatile boolean removed;
        final BitSet have = new BitSet();
        final Map<Integer, Long> deadlines = new HashMap<>();
        Tor(Params params, String hex) { this.params = params; this.hex = hex; }
    }

    static final class Sess {
        final Map<String, Tor> torrents = new ConcurrentHashMap<>();
        final ArrayDeque<Long> alerts = new ArrayDeque<>();
        final List<Long> popped = new ArrayList<>();
        final AtomicLongArray counters = new AtomicLongArray(METRICS.size());
        ServerSocket tcp; DatagramSocket udp;

        void post(Alert a) {
            synchronized (alerts) { alerts.add(put(a)); alerts.notifyAll(); }
        }
    }

    static long put(Object o) { long p = NEXT.incrementAndGet(); OBJECTS.put(p, o); return p; }

    @SuppressWarnings("unchecked")
    static <T> T get(long p) { return (T) OBJECTS.get(p); }

    static String hex(byte[] b) { return HexFormat.of().formatHex(b); }

    static long flags(long p) { return p == 0 ? 0 : (Long) get(p); }

    // ---- session and alerts

    public static long new_session() {
        Sess s = new Sess();
        try {
            // Listens on all interfaces: TCP, then UDP (uTP) on the same port; one listen_succeeded
            // alert of each socket type for every address of the machine's up interfaces.
            s.tcp = new ServerSocket(0, 5);
            s.udp = new DatagramSocket(s.tcp.getLocalPort());
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp()) continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    for (int type = 0; type < 4; type += 3) {
                        Alert a = new Alert(LISTEN_SUCCEEDED_ALERT, address);
                        a.port = s.tcp.getLocalPort();
                        a.socketType = type;
                        s.post(a);
                    }
                }
            }
        } catch (IOException e) {
            // A failed listen is not reported by the stand-in.
        }
        Thread t = new Thread(() -> {
            while (true) {
                for (Tor tor : s.torrents.values()) {
                    try { step(s, tor); } catch (IOException e) { /* tried again next round */ }
                }
                try { Thread.sleep(10); } catch (InterruptedException e) { return; }
            }
        }, "libtorrent-stand-in");
        t.setDaemon(true);
        t.start();
        return put(s);
    }

    static void step(Sess s, Tor t) throws IOException {
        String dir = System.getProperty("torrent.seeds.dir");
        File seed = new File(dir == null ? "" : dir, t.hex);
        if (dir == null || !seed.isDirectory()) return;
        synchronized (t) {
            Meta m = t.meta;
            if (m == null) {
                m = new Meta();
                Path root = seed.toPath();
                try (Stream<Path> w = Files.walk(root)) {
                    m.paths = w.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace(File.separatorChar, '/'))
                            .sorted().toArray(String[]::new);
                }
                int n = m.paths.length;
                m.sizes = new long[n];
                m.offsets = new long[n];
                for (int i = 0; i < n; i++) {
                    m.offsets[i] = m.total;
                    m.total += m.sizes[i] = new File(seed, m.paths[i]).length();
                    File f = new File(t.params.savePath, m.paths[i]);
                    f.getParentFile().mkdirs();
                    try (RandomAccessFile r = new RandomAccessFile(f, "rw")) { r.setLength(m.sizes[i]); }
                }
                while (m.pieceLength < 1 << 24 && m.total / m.pieceLength > 1000) m.pieceLength <<= 1;
                m.numPieces = (int) ((m.total + m.pieceLength - 1) / m.pieceLength);
                if (t.priorities == null) {
                    t.priorities = new byte[n];
                    Arrays.fill(t.priorities, (byte) 4);
                }
                t.meta = m;
                t.metaPtr = put(m);
                return;
            }
            int pick = -1;
            long due = Long.MAX_VALUE;
            for (Map.Entry<Integer, Long> e : t.deadlines.entrySet()) {
                if (e.getValue() < due) { due = e.getValue(); pick = e.getKey(); }
            }
            for (int p = t.have.nextClearBit(0); pick < 0 && p < m.numPieces; p = t.have.nextClearBit(p + 1)) {
                for (int i = 0; i < m.paths.length; i++) {
                    if ((i >= t.priorities.length || t.priorities[i] != 0) && m.offsets[i] < (p + 1L) * m.pieceLength
                            && m.offsets[i] + m.sizes[i] > (long) p * m.pieceLength) pick = p;
                }
            }
            if (pick < 0) return;
            long start = (long) pick * m.pieceLength, end = Math.min(m.total, start + m.pieceLength);
            for (int i = 0; i < m.paths.length; i++) {
                long a = Math.max(start, m.offsets[i]), b = Math.min(end, m.offsets[i] + m.sizes[i]);
                if (a >= b) continue;
                byte[] buf = new byte[(int) (b - a)];
                try (RandomAccessFile in = new RandomAccessFile(new File(seed, m.paths[i]), "r");
                     RandomAccessFile out = new RandomAccessFile(new File(t.params.savePath, m.paths[i]), "rw")) {
                    in.seek(a - m.offsets[i]);
                    in.readFully(buf);
                    out.seek(a - m.offsets[i]);
                    out.write(buf);
                }
            }
            t.have.set(pick);
            t.deadlines.remove(pick);
            // Copied bytes count as received payload; the stand-in has no protocol overhead.
            s.counters.addAndGet(3, end - start);
            s.counters.addAndGet(4, end - start);
        }
    }

    public static long session_handle_wait_for_alert_ms(long p, session_handle s, long ms) {
        Sess x = get(p);
        synchronized (x.alerts) {
            long until = System.currentTimeMillis() + ms;
            try {
                for (long left = ms; x.alerts.isEmpty() && left > 0; left = until - System.currentTimeMillis()) x.alerts.wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return x.alerts.isEmpty() ? 0 : x.alerts.peek();
        }
    }

    /** Moves the queued alerts into the vector; those of the previous pop are freed. */
    public static void session_handle_pop_alerts(long p, session_handle s, long vp, alert_ptr_vector v) {
        Sess x = get(p);
        List<Long> l = get(vp);
        synchronized (x.alerts) {
            OBJECTS.keySet().removeAll(x.popped);
            x.popped.clear();
            x.popped.addAll(x.alerts);
            l.addAll(x.alerts);
            x.alerts.clear();
        }
    }

    public static void session_handle_post_session_stats(long p, session_handle s) {
        Sess x = get(p);
        long[] values = new long[METRICS.size()];
        for (int i = 0; i < values.length; i++) values[i] = x.counters.get(i);
        x.post(new Alert(SESSION_STATS_ALERT, values));
    }

    public static void session_handle_post_torrent_updates__SWIG_1(long p, session_handle s) {
        ((Sess) get(p)).post(new Alert(STATE_UPDATE_ALERT, null));
    }

    public static int find_metric_idx(String name) { return METRICS.indexOf(name); }

    public static long session_stats_alert_get_value(long p, session_stats_alert a, int index) {
        return ((long[]) ((Alert) get(p)).value)[index];
    }

    public static long new_alert_ptr_vector() { return put(new ArrayList<Long>()); }

    public static void alert_ptr_vector_clear(long p, alert_ptr_vector v) { ((List<?>) get(p)).clear(); }

    public static long alert_ptr_vector_doSize(long p, alert_ptr_vector v) { return ((List<?>) get(p)).size(); }

    public static long alert_ptr_vector_doGet(long p, alert_ptr_vector v, int i) { return ((List<Long>) get(p)).get(i); }

    public static int alert_type(long p, alert a) { return ((Alert) get(p)).type; }

    public static long add_torrent_alert_params_get(long p, add_torrent_alert a) { return (Long) ((Alert) get(p)).value; }

    public static int listen_succeeded_alert_get_socket_type(long p, listen_succeeded_alert a) { return ((Alert) get(p)).socketType; }

    public static long listen_succeeded_alert_get_address(long p, listen_succeeded_alert a) { return put(((Alert) get(p)).value); }

    public static int listen_succeeded_alert_port_get(long p, listen_succeeded_alert a) { return ((Alert) get(p)).port; }

    public static long external_ip_alert_get_external_address(long p, external_ip_alert a) { return put(((Alert) get(p)).value); }

    public static boolean address_is_v4(long p, address a) { return get(p) instanceof Inet4Address; }

    public static boolean address_is_v6(long p, address a) { return get(p) instanceof Inet6Address; }

    public static boolean address_is_loopback(long p, address a) { return ((InetAddress) get(p)).isLoopbackAddress(); }

    public static boolean address_is_multicast(long p, address a) { return ((InetAddress) get(p)).isMulticastAddress(); }

    public static boolean address_is_unspecified(long p, address a) { return ((InetAddress) get(p)).isAnyLocalAddress(); }

    /** The address as libtorrent writes it: IPv6 in its shortest form (RFC 5952), with no scope. */
    public static String address_to_string(long p, address a) {
        InetAddress address = get(p);
        if (!(address instanceof Inet6Address)) return address.getHostAddress();
        byte[] bytes = address.getAddress();
        int[] groups = new int[8];
        int zerosStart = -1;
        int zerosLength = 1;
        for (int i = 0; i < 8; i++) {
            groups[i] = (bytes[2 * i] & 0xff) << 8 | bytes[2 * i + 1] & 0xff;
            int runStart = i;
            while (runStart > 0 && groups[runStart - 1] == 0 && groups[i] == 0) runStart--;
            if (groups[i] == 0 && i - runStart + 1 > zerosLength) {
                zerosStart = runStart;
                zerosLength = i - runStart + 1;
            }
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i == zerosStart) {
                text.append("::");
                i += zerosLength - 1;
            } else {
                if (text.length() > 0 && text.charAt(text.length() - 1) != ':') text.append(':');
                text.append(Integer.toHexString(groups[i]));
            }
        }
        return text.toString();
    }

    // ---- magnets, hashes, flags

    public static long new_error_code() { return put(new Err()); }

    public static int error_code_value(long p, error_code e) { return ((Err) get(p)).value; }

    public static String error_code_message(long p, error_code e) { return ((Err) get(p)).message; }

    /** Reads xt=urn:btih:HASH (40 hex digits), tr= and dn=; a malformed URI sets the error code. */
    public static long parse_magnet_uri(String uri, long ep, error_code e) {
        Err err = get(ep);
        Params a = new Params();
        if (!uri.startsWith("magnet:?")) {
            err.value = 1;
            err.message = "unsupported URL protocol";
            return put(a);
        }
        for (String kv : uri.substring(8).split("&")) {
            int i = kv.indexOf('=');
            String k = kv.substring(0, Math.max(i, 0)), v = URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            if (k.equals("dn")) a.name = v;
            if (k.equals("tr")) a.trackers.add(v);
            if (k.equals("xt") && v.startsWith("urn:btih:")) {
                String h = v.substring(9);
                if (!h.matches("[0-9a-fA-F]{40}")) {
                    err.value = 2;
                    err.message = "invalid info-hash";
                    return put(a);
                }
                a.hash = HexFormat.of().parseHex(h);
            }
        }
        if (a.hash == null) {
            err.value = 3;
            err.message = "missing info-hash from URI";
        }
        return put(a);
    }

    public static long add_torrent_params_info_hashes_get(long p, add_torrent_params a) {
        byte[] h = ((Params) get(p)).hash;
        return h == null ? 0 : put(h);
    }

    public static long info_hash_t_get_best(long p, info_hash_t h) { return p; }

    public static String add_torrent_params_name_get(long p, add_torrent_params a) { return ((Params) get(p)).name; }

    public static void add_torrent_params_name_set(long p, add_torrent_params a, String name) { ((Params) get(p)).name = name; }

    public static void add_torrent_params_save_path_set(long p, add_torrent_params a, String path) { ((Params) get(p)).savePath = path; }

    public static long add_torrent_params_flags_get(long p, add_torrent_params a) { return put(((Params) get(p)).flags); }

    public static void add_torrent_params_flags_set(long p, add_torrent_params a, long fp, torrent_flags_t f) { ((Params) get(p)).flags = flags(fp); }

    public static long new_torrent_flags_t(long value) { return put(value); }

    public static long torrent_flags_t_or_(long p, torrent_flags_t a, long q, torrent_flags_t b) { return put(flags(p) | flags(q)); }

    public static long new_byte_vector() { return put(new ByteArrayOutputStream()); }

    public static void byte_vector_push_back(long p, byte_vector v, byte b) { ((ByteArrayOutputStream) get(p)).write(b); }

    public static long new_sha1_hash__SWIG_2(long p, byte_vector v) { return put(((ByteArrayOutputStream) get(p)).toByteArray()); }

    public static String sha1_hash_to_hex(long p, sha1_hash h) { return hex(get(p)); }

    public static long new_announce_entry__SWIG_2(String url) { return put(url); }

    // ---- torrents

    /** Adds the torrent at once (the real engine's queue keeps this order too) and posts add_torrent. */
    public static void session_handle_async_add_torrent(long p, session_handle s, long ap, add_torrent_params a) {
        Sess x = get(p);
        Params pa = get(ap);
        x.torrents.computeIfAbsent(hex(pa.hash), k -> {
            Tor t = new Tor(pa, k);
            t.ptr = put(t);
            return t;
        });
        x.post(new Alert(ADD_TORRENT_ALERT, ap));
    }

    public static long session_handle_find_torrent__SWIG_0(long p, session_handle s, long hp, sha1_hash h) {
        Tor t = ((Sess) get(p)).torrents.get(hex(get(hp)));
        return t == null ? 0 : t.ptr;
    }

    public static void session_handle_remove_torrent(long p, session_handle s, long tp, torrent_handle h) {
        Tor t = get(tp);
        t.removed = true;
        ((Sess) get(p)).torrents.remove(t.hex, t);
    }

    public static boolean torrent_handle_is_valid(long p, torrent_handle h) {
        Tor t = get(p);
        return t != null && !t.removed;
    }

    public static void torrent_handle_add_tracker(long p, torrent_handle h, long ep, announce_entry e) {
        ((Tor) get(p)).params.trackers.add(get(ep));
    }

    public static long torrent_handle_torrent_file_ptr(long p, torrent_handle h) { return ((Tor) get(p)).metaPtr; }

    public static void torrent_handle_prioritize_files_ex(long p, torrent_handle h, long vp, byte_vector v) {
        Tor t = get(p);
        synchronized (t) { t.priorities = ((ByteArrayOutputStream) get(vp)).toByteArray(); }
    }

    public static void torrent_handle_set_flags__SWIG_1(long p, torrent_handle h, long fp, torrent_flags_t f) {
        ((Tor) get(p)).params.flags |= flags(fp);
    }

    public static boolean torrent_handle_have_piece(long p, torrent_handle h, int piece) {
        Tor t = get(p);
        synchronized (t) { return t.have.get(piece); }
    }

    public static void torrent_handle_set_piece_deadline__SWIG_1(long p, torrent_handle h, int piece, int ms) {
        Tor t = get(p);
        synchronized (t) { if (!t.have.get(piece)) t.deadlines.put(piece, System.currentTimeMillis() + ms); }
    }

    public static long torrent_info_files(long p, torrent_info ti) { return p; }

    public static int torrent_info_piece_length(long p, torrent_info ti) { return ((Meta) get(p)).pieceLength; }

    public static int torrent_info_num_pieces(long p, torrent_info ti) { return ((Meta) get(p)).numPieces; }

    public static int file_storage_num_files(long p, file_storage fs) { return ((Meta) get(p)).paths.length; }

    public static long file_storage_file_size(long p, file_storage fs, int i) { return ((Meta) get(p)).sizes[i]; }

    public static long file_storage_file_offset(long p, file_storage fs, int i) { return ((Meta) get(p)).offsets[i]; }

    public static String file_storage_file_path__SWIG_1(long p, file_storage fs, int i) { return ((Meta) get(p)).paths[i]; }
}
