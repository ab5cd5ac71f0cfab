// Stand-in for libtorrent's native engine.
package org.libtorrent4j.swig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.stream.Stream;

/**
 * The calls of libtorrent's JNI layer, in plain Java. "Pointers" are longs naming objects
 * kept in a registry. The swarm is the folder named by the system property torrent.seeds.dir: one
 * sub-folder per torrent, named by its lower-case 40-hex info hash, holding the torrent's files.
 * A torrent gets its metadata once its seed folder exists; each session thread then "downloads"
 * one piece per round by copying its bytes from the seed into the save path, pieces with a
 * deadline first, then pieces of files whose priority is not 0.
 */
public final class libtorrent_jni {
    public static final int EXTERNAL_IP_ALERT = 48;
    public static final int LISTEN_SUCCEEDED_ALERT = 49;
    public static final int ADD_TORRENT_ALERT = 67;
    public static final int STATE_UPDATE_ALERT = 68;
    public static final int SESSION_STATS_ALERT = 70;
    public static final int SESSION_STATS_HEADER_ALERT = 85;
    public static final int NUM_ALERT_TYPES = 86;
    static final List<String> METRICS = Arrays.asList("net.sent_payload_bytes", "net.sent_bytes",
            "net.sent_ip_overhead_bytes", "net.recv_payload_bytes", "net.recv_bytes", "net.recv_ip_overhead_bytes",
            "dht.dht_nodes");
    static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong();

    static final class Err {
        int value;
        String message = "Success";
    }

    static final class Params {
        String name = "";
        String savePath = "";
        byte[] hash;
        long flags;
        final List<String> trackers = new ArrayList<>();
    }

    static final class Alert {
        final int type;
        final Object value;
        int port;
        int socketType;
        Alert(int type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    /** Metadata: files in path order, their sizes and offsets, and the pieces. */
    static final class Meta {
        String[] paths;
        long[] sizes;
        long[] offsets;
        long total;
        int pieceLength = 16384;
        int numPieces;
    }

    static final class Tor {
        final Params params;
        final String hex;
        long ptr;
        volatile long metaPtr;
        Meta meta;
        byte[] priorities;
        volatile boolean removed;
        final BitSet have = new BitSet();
        final Map<Integer, Long> deadlines = new HashMap<>();
        Tor(Params params, String hex) {
            this.params = params;
            this.hex = hex;
        }
    }

    static final class Sess {
        final Map<String, Tor> torrents = new ConcurrentHashMap<>();
        final ArrayDeque<Long> alerts = new ArrayDeque<>();
        final List<Long> popped = new ArrayList<>();
        final AtomicLongArray counters = new AtomicLongArray(METRICS.size());
        ServerSocket tcp;
        DatagramSocket udp;

        void post(Alert newAlert) {
            synchronized (alerts) { alerts.add(put(newAlert)); alerts.notifyAll(); }
        }
    }

    static long put(Object value) {
        long ptr = NEXT.incrementAndGet();
        OBJECTS.put(ptr, value);
        return ptr;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long ptr) {
        return (T) OBJECTS.get(ptr);
    }

    static String hex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }

    static long flags(long flagsPtr) {
        return flagsPtr == 0 ? 0 : (Long) get(flagsPtr);
    }

    // ---- session and alerts

    public static long new_session() {
        Sess session = new Sess();
        try {
            // Listens on all interfaces: TCP, then UDP (uTP) on the same port; one listen_succeeded
            // alert of each socket type for every address of each network interface that is up.
            session.tcp = new ServerSocket(0, 5);
            // Port 0 above lets the system choose a free port, where libtorrent listens on 6881 by
            // default; the UDP bind to that number throws if it is taken, so the session then has
            // no UDP socket and no listen alerts.
            session.udp = new DatagramSocket(session.tcp.getLocalPort());
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp()) continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    for (int type = 0; type < 4; type += 3) {
                        Alert listenAlert = new Alert(LISTEN_SUCCEEDED_ALERT, address);
                        listenAlert.port = session.tcp.getLocalPort();
                        listenAlert.socketType = type;
                        session.post(listenAlert);
                    }
                }
            }
        } catch (IOException e) {
            // A failed listen is not reported by the stand-in.
        }
        // Each round copies at most one piece per torrent, then sleeps 10 ms, so a 100-piece
        // torrent needs over 100 rounds, about a second at least; libtorrent downloads from peers
        // instead.
        Thread thread = new Thread(() -> {
            while (true) {
                for (Tor tor : session.torrents.values()) {
                    try { step(session, tor); } catch (IOException e) { /* tried again next round */ }
                }
                try { Thread.sleep(10); } catch (InterruptedException e) { return; }
            }
        }, "libtorrent-stand-in");
        thread.setDaemon(true);
        thread.start();
        return put(session);
    }

    static void step(Sess session, Tor torrent) throws IOException {
        String dir = System.getProperty("torrent.seeds.dir");
        File seed = new File(dir == null ? "" : dir, torrent.hex);
        if (dir == null || !seed.isDirectory()) return;
        synchronized (torrent) {
            Meta meta = torrent.meta;
            // libtorrent gets metadata from peers or the torrent file and posts
            // metadata_received_alert; here it is built from the seed folder's files, sorted by
            // path, and no alert is posted, so metadata shows only as a non-zero torrent_file_ptr.
            if (meta == null) {
                meta = new Meta();
                Path root = seed.toPath();
                try (Stream<Path> walk = Files.walk(root)) {
                    meta.paths = walk.filter(Files::isRegularFile).map(path -> root.relativize(path).toString().replace(File.separatorChar, '/'))
                            .sorted().toArray(String[]::new);
                }
                int fileCount = meta.paths.length;
                meta.sizes = new long[fileCount];
                meta.offsets = new long[fileCount];
                for (int i = 0; i < fileCount; i++) {
                    meta.offsets[i] = meta.total;
                    meta.total += meta.sizes[i] = new File(seed, meta.paths[i]).length();
                    File saved = new File(torrent.params.savePath, meta.paths[i]);
                    saved.getParentFile().mkdirs();
                    try (RandomAccessFile output = new RandomAccessFile(saved, "rw")) { output.setLength(meta.sizes[i]); }
                }
                while (meta.pieceLength < 1 << 24 && meta.total / meta.pieceLength > 1000) meta.pieceLength <<= 1;
                // libtorrent reads piece length from the info dictionary; here it doubles from 16
                // KiB until at most 1000 pieces or 16 MiB: 100 MiB goes 16, 32, 64, 128 KiB and
                // gives 800 pieces, and an empty torrent gets 0.
                meta.numPieces = (int) ((meta.total + meta.pieceLength - 1) / meta.pieceLength);
                if (torrent.priorities == null) {
                    torrent.priorities = new byte[fileCount];
                    Arrays.fill(torrent.priorities, (byte) 4);
                }
                torrent.meta = meta;
                torrent.metaPtr = put(meta);
                return;
            }
            int pick = -1;
            long due = Long.MAX_VALUE;
            for (Map.Entry<Integer, Long> entry : torrent.deadlines.entrySet()) {
                if (entry.getValue() < due) { due = entry.getValue(); pick = entry.getKey(); }
            }
            // With no deadline pending, the lowest missing piece that overlaps a file with
            // non-zero priority is taken (files past a short priorities array count as wanted),
            // where libtorrent picks rarest first; a deadline piece wins even in a priority-0
            // file, and no SHA-1 check follows.
            for (int piece = torrent.have.nextClearBit(0); pick < 0 && piece < meta.numPieces; piece = torrent.have.nextClearBit(piece + 1)) {
                for (int i = 0; i < meta.paths.length; i++) {
                    if ((i >= torrent.priorities.length || torrent.priorities[i] != 0) && meta.offsets[i] < (piece + 1L) * meta.pieceLength
                            && meta.offsets[i] + meta.sizes[i] > (long) piece * meta.pieceLength) pick = piece;
                }
            }
            if (pick < 0) return;
            long start = (long) pick * meta.pieceLength, end = Math.min(meta.total, start + meta.pieceLength);
            for (int i = 0; i < meta.paths.length; i++) {
                long from = Math.max(start, meta.offsets[i]), to = Math.min(end, meta.offsets[i] + meta.sizes[i]);
                if (from >= to) continue;
                byte[] buf = new byte[(int) (to - from)];
                try (RandomAccessFile in = new RandomAccessFile(new File(seed, meta.paths[i]), "r");
                     RandomAccessFile out = new RandomAccessFile(new File(torrent.params.savePath, meta.paths[i]), "rw")) {
                    in.seek(from - meta.offsets[i]);
                    in.readFully(buf);
                    out.seek(from - meta.offsets[i]);
                    out.write(buf);
                }
            }
            torrent.have.set(pick);
            torrent.deadlines.remove(pick);
            // Copied bytes count as received payload; the stand-in has no protocol overhead.
            session.counters.addAndGet(3, end - start);
            session.counters.addAndGet(4, end - start);
        }
    }

    public static long session_handle_wait_for_alert_ms(long sessionPtr, session_handle sessionHandle, long ms) {
        Sess session = get(sessionPtr);
        synchronized (session.alerts) {
            long until = System.currentTimeMillis() + ms;
            try {
                for (long left = ms; session.alerts.isEmpty() && left > 0; left = until - System.currentTimeMillis()) session.alerts.wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return session.alerts.isEmpty() ? 0 : session.alerts.peek();
        }
    }

    /** Moves the queued alerts into the vector; those of the previous pop are freed. */
    public static void session_handle_pop_alerts(long sessionPtr, session_handle sessionHandle, long vectorPtr,
            alert_ptr_vector alertPtrVector) {
        Sess session = get(sessionPtr);
        List<Long> alertPtrs = get(vectorPtr);
        synchronized (session.alerts) {
            OBJECTS.keySet().removeAll(session.popped);
            session.popped.clear();
            session.popped.addAll(session.alerts);
            alertPtrs.addAll(session.alerts);
            session.alerts.clear();
        }
    }

    public static void session_handle_post_session_stats(long sessionPtr, session_handle sessionHandle) {
        Sess session = get(sessionPtr);
        long[] values = new long[METRICS.size()];
        for (int i = 0; i < values.length; i++) values[i] = session.counters.get(i);
        session.post(new Alert(SESSION_STATS_ALERT, values));
    }

    /**
     * This alert carries no torrent statuses, while libtorrent's state_update_alert lists the
     * status of each changed torrent.
     */
    public static void session_handle_post_torrent_updates__SWIG_1(long sessionPtr, session_handle sessionHandle) {
        ((Sess) get(sessionPtr)).post(new Alert(STATE_UPDATE_ALERT, null));
    }

    /**
     * Only the seven METRICS names are known; any other, even one libtorrent counts, gives -1, and
     * -1 passed to session_stats_alert_get_value throws ArrayIndexOutOfBoundsException.
     */
    public static int find_metric_idx(String name) {
        return METRICS.indexOf(name);
    }

    public static long session_stats_alert_get_value(long alertPtr, session_stats_alert sessionStatsAlert, int index) {
        return ((long[]) ((Alert) get(alertPtr)).value)[index];
    }

    public static long new_alert_ptr_vector() {
        return put(new ArrayList<Long>());
    }

    public static void alert_ptr_vector_clear(long vectorPtr, alert_ptr_vector alertPtrVector) {
        ((List<?>) get(vectorPtr)).clear();
    }

    public static long alert_ptr_vector_doSize(long vectorPtr, alert_ptr_vector alertPtrVector) {
        return ((List<?>) get(vectorPtr)).size();
    }

    public static long alert_ptr_vector_doGet(long vectorPtr, alert_ptr_vector alertPtrVector, int index) {
        return ((List<Long>) get(vectorPtr)).get(index);
    }

    public static int alert_type(long alertPtr, alert alertProxy) {
        return ((Alert) get(alertPtr)).type;
    }

    public static long add_torrent_alert_params_get(long alertPtr, add_torrent_alert addTorrentAlert) {
        return (Long) ((Alert) get(alertPtr)).value;
    }

    public static int listen_succeeded_alert_get_socket_type(long alertPtr, listen_succeeded_alert listenSucceededAlert) {
        return ((Alert) get(alertPtr)).socketType;
    }

    public static long listen_succeeded_alert_get_address(long alertPtr, listen_succeeded_alert listenSucceededAlert) {
        return put(((Alert) get(alertPtr)).value);
    }

    public static int listen_succeeded_alert_port_get(long alertPtr, listen_succeeded_alert listenSucceededAlert) {
        return ((Alert) get(alertPtr)).port;
    }

    /**
     * Nothing here posts EXTERNAL_IP_ALERT, which libtorrent posts when it learns the external
     * address.
     */
    public static long external_ip_alert_get_external_address(long alertPtr, external_ip_alert externalIpAlert) {
        return put(((Alert) get(alertPtr)).value);
    }

    public static boolean address_is_v4(long addressPtr, address addressProxy) {
        return get(addressPtr) instanceof Inet4Address;
    }

    public static boolean address_is_v6(long addressPtr, address addressProxy) {
        return get(addressPtr) instanceof Inet6Address;
    }

    public static boolean address_is_loopback(long addressPtr, address addressProxy) {
        return ((InetAddress) get(addressPtr)).isLoopbackAddress();
    }

    public static boolean address_is_multicast(long addressPtr, address addressProxy) {
        return ((InetAddress) get(addressPtr)).isMulticastAddress();
    }

    public static boolean address_is_unspecified(long addressPtr, address addressProxy) {
        return ((InetAddress) get(addressPtr)).isAnyLocalAddress();
    }

    /** The address as libtorrent writes it: IPv6 in its shortest form (RFC 5952), with no scope. */
    public static String address_to_string(long addressPtr, address addressProxy) {
        InetAddress address = get(addressPtr);
        if (!(address instanceof Inet6Address)) return address.getHostAddress();
        byte[] bytes = address.getAddress();
        int[] groups = new int[8];
        int zerosStart = -1;
        int zerosLength = 1;
        int run = 0;
        for (int i = 0; i < 8; i++) {
            groups[i] = (bytes[2 * i] & 0xff) << 8 | bytes[2 * i + 1] & 0xff;
            run = groups[i] == 0 ? run + 1 : 0;
            if (run > zerosLength) {
                zerosStart = i - run + 1;
                zerosLength = run;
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

    public static long new_error_code() {
        return put(new Err());
    }

    public static int error_code_value(long errorPtr, error_code errorCode) {
        return ((Err) get(errorPtr)).value;
    }

    public static String error_code_message(long errorPtr, error_code errorCode) {
        return ((Err) get(errorPtr)).message;
    }

    /** Reads xt=urn:btih:HASH (40 hex digits), tr= and dn=; a malformed URI sets the error code. */
    public static long parse_magnet_uri(String uri, long errorPtr, error_code errorCode) {
        Err err = get(errorPtr);
        Params params = new Params();
        if (!uri.startsWith("magnet:?")) {
            err.value = 1;
            err.message = "unsupported URL protocol";
            return put(params);
        }
        for (String kv : uri.substring(8).split("&")) {
            int separator = kv.indexOf('=');
            String key = kv.substring(0, Math.max(separator, 0)), value = URLDecoder.decode(kv.substring(separator + 1), StandardCharsets.UTF_8);
            if (key.equals("dn")) params.name = value;
            if (key.equals("tr")) params.trackers.add(value);
            if (key.equals("xt") && value.startsWith("urn:btih:")) {
                String hexHash = value.substring(9);
                if (!hexHash.matches("[0-9a-fA-F]{40}")) {
                    err.value = 2;
                    err.message = "invalid info-hash";
                    return put(params);
                }
                params.hash = HexFormat.of().parseHex(hexHash);
            }
        }
        if (params.hash == null) {
            err.value = 3;
            err.message = "missing info-hash from URI";
        }
        return put(params);
    }

    public static long add_torrent_params_info_hashes_get(long paramsPtr, add_torrent_params addTorrentParams) {
        byte[] hash = ((Params) get(paramsPtr)).hash;
        return hash == null ? 0 : put(hash);
    }

    public static long info_hash_t_get_best(long hashPtr, info_hash_t infoHash) {
        return hashPtr;
    }

    public static String add_torrent_params_name_get(long paramsPtr, add_torrent_params addTorrentParams) {
        return ((Params) get(paramsPtr)).name;
    }

    public static void add_torrent_params_name_set(long paramsPtr, add_torrent_params addTorrentParams, String name) {
        ((Params) get(paramsPtr)).name = name;
    }

    public static void add_torrent_params_save_path_set(long paramsPtr, add_torrent_params addTorrentParams, String path) {
        ((Params) get(paramsPtr)).savePath = path;
    }

    public static long add_torrent_params_flags_get(long paramsPtr, add_torrent_params addTorrentParams) {
        return put(((Params) get(paramsPtr)).flags);
    }

    public static void add_torrent_params_flags_set(long paramsPtr, add_torrent_params addTorrentParams, long flagsPtr,
            torrent_flags_t torrentFlags) {
        ((Params) get(paramsPtr)).flags = flags(flagsPtr);
    }

    public static long new_torrent_flags_t(long value) {
        return put(value);
    }

    public static long torrent_flags_t_or_(long leftPtr, torrent_flags_t left, long rightPtr, torrent_flags_t right) {
        return put(flags(leftPtr) | flags(rightPtr));
    }

    public static long new_byte_vector() {
        return put(new ByteArrayOutputStream());
    }

    public static void byte_vector_push_back(long vectorPtr, byte_vector byteVector, byte value) {
        ((ByteArrayOutputStream) get(vectorPtr)).write(value);
    }

    public static long new_sha1_hash__SWIG_2(long vectorPtr, byte_vector byteVector) {
        return put(((ByteArrayOutputStream) get(vectorPtr)).toByteArray());
    }

    public static String sha1_hash_to_hex(long hashPtr, sha1_hash sha1Hash) {
        return hex(get(hashPtr));
    }

    public static long new_announce_entry__SWIG_2(String url) {
        return put(url);
    }

    // ---- torrents

    /** Adds the torrent at once (the real engine's queue keeps this order too) and posts add_torrent. */
    public static void session_handle_async_add_torrent(long sessionPtr, session_handle sessionHandle, long paramsPtr,
            add_torrent_params addTorrentParams) {
        Sess session = get(sessionPtr);
        Params params = get(paramsPtr);
        session.torrents.computeIfAbsent(hex(params.hash), infoHex -> {
            Tor torrent = new Tor(params, infoHex);
            torrent.ptr = put(torrent);
            return torrent;
        });
        // The alert holds the caller's own params pointer, so later changes to those params show
        // through it; libtorrent's add_torrent_alert keeps a copy.
        session.post(new Alert(ADD_TORRENT_ALERT, paramsPtr));
    }

    public static long session_handle_find_torrent__SWIG_0(long sessionPtr, session_handle sessionHandle, long hashPtr,
            sha1_hash sha1Hash) {
        Tor torrent = ((Sess) get(sessionPtr)).torrents.get(hex(get(hashPtr)));
        return torrent == null ? 0 : torrent.ptr;
    }

    public static void session_handle_remove_torrent(long sessionPtr, session_handle sessionHandle, long torrentPtr,
            torrent_handle torrentHandle) {
        Tor torrent = get(torrentPtr);
        // Removal is immediate and posts no torrent_removed_alert, so the handle turns invalid at
        // once; libtorrent removes asynchronously and posts that alert.
        torrent.removed = true;
        ((Sess) get(sessionPtr)).torrents.remove(torrent.hex, torrent);
    }

    public static boolean torrent_handle_is_valid(long torrentPtr, torrent_handle torrentHandle) {
        Tor torrent = get(torrentPtr);
        return torrent != null && !torrent.removed;
    }

    public static boolean torrent_handle_op_eq(long torrentPtr, torrent_handle torrentHandle, long otherPtr,
            torrent_handle otherHandle) {
        return get(torrentPtr) == get(otherPtr);
    }

    public static void torrent_handle_add_tracker(long torrentPtr, torrent_handle torrentHandle, long entryPtr,
            announce_entry announceEntry) {
        ((Tor) get(torrentPtr)).params.trackers.add(get(entryPtr));
    }

    public static long torrent_handle_torrent_file_ptr(long torrentPtr, torrent_handle torrentHandle) {
        return ((Tor) get(torrentPtr)).metaPtr;
    }

    public static void torrent_handle_prioritize_files_ex(long torrentPtr, torrent_handle torrentHandle, long vectorPtr,
            byte_vector byteVector) {
        Tor torrent = get(torrentPtr);
        synchronized (torrent) { torrent.priorities = ((ByteArrayOutputStream) get(vectorPtr)).toByteArray(); }
    }

    /**
     * Flags are only recorded: step never reads them, so libtorrent flags such as paused or
     * sequential_download change nothing.
     */
    public static void torrent_handle_set_flags__SWIG_1(long torrentPtr, torrent_handle torrentHandle, long flagsPtr,
            torrent_flags_t torrentFlags) {
        ((Tor) get(torrentPtr)).params.flags |= flags(flagsPtr);
    }

    public static boolean torrent_handle_have_piece(long torrentPtr, torrent_handle torrentHandle, int piece) {
        Tor torrent = get(torrentPtr);
        synchronized (torrent) { return torrent.have.get(piece); }
    }

    public static void torrent_handle_set_piece_deadline__SWIG_1(long torrentPtr, torrent_handle torrentHandle, int piece,
            int ms) {
        Tor torrent = get(torrentPtr);
        synchronized (torrent) { if (!torrent.have.get(piece)) torrent.deadlines.put(piece, System.currentTimeMillis() + ms); }
    }

    public static long torrent_info_files(long infoPtr, torrent_info torrentInfo) {
        return infoPtr;
    }

    public static int torrent_info_piece_length(long infoPtr, torrent_info torrentInfo) {
        return ((Meta) get(infoPtr)).pieceLength;
    }

    public static int torrent_info_num_pieces(long infoPtr, torrent_info torrentInfo) {
        return ((Meta) get(infoPtr)).numPieces;
    }

    public static int file_storage_num_files(long storagePtr, file_storage fileStorage) {
        return ((Meta) get(storagePtr)).paths.length;
    }

    public static long file_storage_file_size(long storagePtr, file_storage fileStorage, int fileIndex) {
        return ((Meta) get(storagePtr)).sizes[fileIndex];
    }

    public static long file_storage_file_offset(long storagePtr, file_storage fileStorage, int fileIndex) {
        return ((Meta) get(storagePtr)).offsets[fileIndex];
    }

    public static String file_storage_file_path__SWIG_1(long storagePtr, file_storage fileStorage, int fileIndex) {
        return ((Meta) get(storagePtr)).paths[fileIndex];
    }
}
