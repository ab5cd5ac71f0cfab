/*
 * Both roles share the dispatcher, whose sixth slot holds the ActiveStream being served. The
 * accept loop starts one daemon thread per connection and stops at the first accept failure, such
 * as the server socket being closed. Each connection reads one request, checks its path against
 * the current file name, answers 404, 416, 200 or 206 with Connection: close, and streams the
 * chosen byte span through streamTorrentFile.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.libtorrent4j.swig.file_storage;
import org.libtorrent4j.swig.libtorrent_jni;

/**
 * The loopback HTTP server of the torrent stream. Kind 22 accepts connections on the ServerSocket
 * target, each served by a kind-23 runnable on its own thread, which answers GET /torrent/NAME.
 */
public final class SocketRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final PluginDispatcher dispatcher;

    public SocketRunnable(int kind, Object target, PluginDispatcher dispatcher) {
        this.kind = kind; this.target = target; this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        if (kind == 22) {
            ServerSocket server = (ServerSocket) target;
            while (true) {
                try {
                    Thread thread = new Thread(new SocketRunnable(23, server.accept(), dispatcher));
                    // Daemon threads do not keep the process alive while a client stays connected.
                    thread.setDaemon(true);
                    thread.start();
                } catch (Exception e) {
                    return;
                }
            }
        }
        // Kind 22 never reaches here, because its loop leaves only by return; try-with-resources
        // closes the socket on every path.
        try (Socket socket = (Socket) target) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String line = in.readLine(), range = null;
            if (line == null) return;
            for (String header; (header = in.readLine()) != null && !header.isEmpty(); ) {
                // The header name is matched without regard to case; when several Range headers
                // arrive, the last one wins.
                if (header.regionMatches(true, 0, "Range:", 0, 6)) range = header.substring(6).trim();
            }
            String[] req = line.split(" ");
            OutputStream out = socket.getOutputStream();
            ActiveStream stream = (ActiveStream) dispatcher.sixth;
            // Only the path token is compared, with spaces in the file name turned into
            // underscores, so My Movie.mkv is served at /torrent/My_Movie.mkv.
            if (stream == null || req.length < 2 || !req[1].equals("/torrent/" + TextUtil.replace(stream.file.getName(), " ", "_"))) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            file_storage storage = stream.info.files().storage;
            // end is inclusive, so a zero-length file gives end -1, and without a range the
            // response has Content-Length 0.
            long len = libtorrent_jni.file_storage_file_size(storage.swigCPtr, storage, stream.fileIndex), start = 0, end = len - 1;
            String head = "200 OK";
            if (range != null && range.startsWith("bytes=")) {
                // One range: "a-b", "a-" (to the end) or "-n" (the last n bytes).
                String[] bounds = range.substring(6).split("-", -1);
                // With len 1000: bytes=100-199 gives 100 to 199, bytes=500- gives 500 to 999,
                // bytes=-200 gives 800 to 999, bytes=-2000 clamps the start to 0, and
                // bytes=900-5000 clamps the end to 999. A number that fails to parse ends in the
                // catch below, and the socket closes without a reply.
                if (bounds[0].isEmpty()) {
                    start = Math.max(0, len - Long.parseLong(bounds[1].trim()));
                } else {
                    start = Long.parseLong(bounds[0].trim());
                    if (!bounds[1].isEmpty()) end = Math.min(end, Long.parseLong(bounds[1].trim()));
                }
                // For example, bytes=1000- on a 1000-byte file gets 416, reporting the full
                // length.
                if (start >= len || start > end) {
                    out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + len
                            + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    return;
                }
                head = "206 Partial Content\r\nContent-Range: bytes " + start + "-" + end + "/" + len;
            }
            // Content-Length counts the inclusive span, so 100-199 is 100 bytes; streamTorrentFile
            // gets the same start and end.
            out.write(("HTTP/1.1 " + head + "\r\nContent-Length: " + (end - start + 1)
                    + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            dispatcher.streamTorrentFile(stream, out, start, end);
            out.flush();
        } catch (Exception ignored) {
            // The client went away or sent a request that could not be read.
        }
    }
}
