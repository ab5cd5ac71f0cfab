// A media item's source: load() fetches and parses it (HLS playlists, MP4/Matroska/MPEG-TS headers, SubRip/WebVTT).
package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StreamSource {
    public final MediaEntry entry;
    public final ConfigStore dataSourceFactory;
    public long durationUs = -9223372036854775807L;
    public boolean live;
    public int width, height;
    public ArrayList<MediaTrackGroup> groups = new ArrayList<>();
    public ArrayList<CueItem> cues = new ArrayList<>();
    private int trackType;

    /** Thrown (as a cause) when no known container matches the bytes. */
    public static final class UnrecognizedInputFormatException extends Exception {
        public UnrecognizedInputFormatException(String message) {
            super(message);
        }
    }

    public StreamSource(MediaEntry entry, ConfigStore dataSourceFactory) {
        this.entry = entry;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** Blocking: fetches the item and its sideloaded subtitles and fills the public fields. */
    public void load() throws PlaybackError {
        durationUs = -9223372036854775807L;
        live = false;
        width = height = 0;
        groups = new ArrayList<>();
        cues = new ArrayList<>();
        LocalSource source = entry.localConfiguration;
        try {
            String mime = source.mimeType;
            if ("application/x-mpegURL".equalsIgnoreCase(mime)) {
                hls(source.uri.toString(), true);
            } else if (mime != null) { // DASH
                throw new PlaybackError("Unsupported MIME type " + mime, null, 3003);
            } else {
                sniff(source.uri.toString());
            }
            for (Object o : source.subtitles) subtitle((SubtitleTrack) o);
        } catch (SocketTimeoutException e) {
            throw new PlaybackError(e.getMessage(), e, 2002);
        } catch (ConnectException e) {
            throw new PlaybackError(e.getMessage(), e, 2001);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            throw new PlaybackError("Malformed media: " + e.getMessage(), e, 3001);
        } catch (IOException | IllegalArgumentException e) {
            throw new PlaybackError(e.getMessage(), e, 2000);
        }
    }

    /** Text formats other than SubRip and WebVTT cannot be read; audio and video tracks are listed as playable. */
    public static boolean isSupported(Format f) {
        String m = f.sampleMimeType;
        return m == null || !m.startsWith("text/") && !m.startsWith("application/") || m.equals("text/vtt") || m.equals("application/x-subrip");
    }

    private String text(String uri) throws IOException, PlaybackError {
        try (InputStream in = dataSourceFactory.open(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // HLS: a master playlist gives the groups, then its first variant's media playlist gives duration and liveness.
    private void hls(String url, boolean master) throws IOException, PlaybackError {
        String[] lines = text(url).split("\r?\n");
        if (!lines[0].trim().startsWith("#EXTM3U")) throw new PlaybackError("Input does not start with the #EXTM3U header", null, 3001);
        ArrayList<Format> variants = new ArrayList<>();
        ArrayList<String> renditions = new ArrayList<>();
        HashMap<String, String> audioCodecs = new HashMap<>();
        String media = null;
        boolean video = false, ended = false;
        long durUs = 0;
        int segments = 0;
        for (int i = 0; i < lines.length; i++) {
            String l = lines[i].trim();
            if (l.startsWith("#EXT-X-STREAM-INF:")) {
                FormatBuilder f = new FormatBuilder();
                String v = attr(l, "RESOLUTION"), codecs = attr(l, "CODECS"), group = attr(l, "AUDIO");
                if (v != null) {
                    String[] wh = v.split("x");
                    f.width = Integer.parseInt(wh[0]);
                    f.height = Integer.parseInt(wh[1]);
                    video = true;
                }
                String vc = codecsOf(codecs, "video/"), ac = codecsOf(codecs, "audio/");
                if (vc != null) {
                    f.codecs = vc;
                    f.sampleMimeType = mimeOf(vc);
                    video = true;
                }
                if (group != null && ac != null) audioCodecs.putIfAbsent(group, ac);
                while (++i < lines.length && (lines[i].trim().isEmpty() || lines[i].startsWith("#"))) {}
                if (media == null && i < lines.length) {
                    media = URI.create(url).resolve(lines[i].trim()).toString();
                    width = Math.max(0, f.width);
                    height = Math.max(0, f.height);
                }
                variants.add(f.build());
            } else if (l.startsWith("#EXT-X-MEDIA:")) {
                renditions.add(l);
            } else if (l.startsWith("#EXTINF:")) {
                int c = l.indexOf(',');
                durUs += Math.round(Double.parseDouble(l.substring(8, c < 0 ? l.length() : c)) * 1e6);
                segments++;
            } else if (l.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        if (master && media != null) {
            groups.add(new MediaTrackGroup(video ? 2 : 1, variants.toArray(new Format[0])));
            for (String l : renditions) {
                String type = attr(l, "TYPE"), ch = attr(l, "CHANNELS");
                int t = "AUDIO".equals(type) ? 1 : "SUBTITLES".equals(type) ? 3 : 0;
                if (t == 0) continue;
                FormatBuilder f = new FormatBuilder();
                f.label = attr(l, "NAME");
                f.language = MediaUtil.normalizeLanguageCode(attr(l, "LANGUAGE"));
                f.selectionFlags = "YES".equals(attr(l, "DEFAULT")) ? 1 : 0;
                if (t == 1) {
                    f.codecs = audioCodecs.get(attr(l, "GROUP-ID"));
                    f.sampleMimeType = mimeOf(f.codecs);
                    if (ch != null) f.channelCount = Integer.parseInt(ch.split("/")[0]);
                } else {
                    f.sampleMimeType = "text/vtt";
                }
                groups.add(new MediaTrackGroup(t, f.build()));
            }
            hls(media, false);
        } else {
            live = !ended;
            if (segments > 0) durationUs = durUs;
        }
    }

    private static String attr(String line, String name) {
        Matcher m = Pattern.compile("[:,]" + name + "=(\"[^\"]*\"|[^,]*)").matcher(line);
        return m.find() ? m.group(1).replace("\"", "") : null;
    }

    /** The codecs of a CODECS list whose MIME type has the given prefix, or null. */
    private static String codecsOf(String codecs, String prefix) {
        if (codecs == null) return null;
        StringBuilder sb = new StringBuilder();
        for (String c : codecs.split(",")) {
            String m = mimeOf(c.trim());
            if (m != null && m.startsWith(prefix)) sb.append(sb.length() > 0 ? "," : "").append(c.trim());
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /** The sample MIME type of the first codec (RFC 6381 string or MP4 sample entry type), null when unknown. */
    static String mimeOf(String codecs) {
        if (codecs == null) return null;
        String c = codecs.split("[.,]")[0].trim();
        switch (c) {
            case "avc1": case "avc3": return "video/avc";
            case "hvc1": case "hev1": return "video/hevc";
            case "vp09": return "video/x-vnd.on2.vp9";
            case "av01": return "video/av01";
            case "mp4a": return "audio/mp4a-latm";
            case "ac-3": return "audio/ac3";
            case "ec-3": return "audio/eac3";
            case "Opus": return "audio/opus";
            case "fLaC": return "audio/flac";
            case "wvtt": return "text/vtt";
            case "tx3g": return "application/x-quicktime-tx3g";
            default: return null;
        }
    }

    // Sniffs the container: MP4 (ftyp box), Matroska (EBML magic), MPEG-TS (0x47 sync every 188 bytes); the last two
    // give no duration.
    private void sniff(String uri) throws IOException, PlaybackError {
        byte[] b = new byte[940];
        int n;
        try (InputStream in = new BufferedInputStream(dataSourceFactory.open(uri))) {
            in.mark(b.length);
            n = in.readNBytes(b, 0, b.length);
            in.reset();
            if (n >= 8 && ByteBuffer.wrap(b).getInt(4) == 0x66747970) {
                mp4(new DataInputStream(in));
                return;
            }
        }
        ByteBuffer bb = ByteBuffer.wrap(b);
        if (n >= 4 && bb.getInt(0) == 0x1A45DFA3) return;
        boolean ts = n >= 188;
        for (int i = 0; i < n; i += 188) ts &= b[i] == 0x47;
        if (!ts) throw new PlaybackError("None of the available extractors could read the stream.", new UnrecognizedInputFormatException("Unrecognized input format"), 3003);
    }

    // Reads top-level MP4 boxes up to the moov box and parses it.
    private void mp4(DataInputStream in) throws IOException, PlaybackError {
        while (true) {
            long size;
            try {
                size = in.readInt() & 0xFFFFFFFFL;
            } catch (EOFException e) {
                throw new PlaybackError("No moov box", e, 3001);
            }
            int type = in.readInt(), header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            }
            if (size < header) throw new PlaybackError("Bad box size " + size, null, 3001);
            if (type == 0x6D6F6F76) {
                byte[] moov = new byte[(int) (size - header)];
                in.readFully(moov);
                boxes(ByteBuffer.wrap(moov), 0, moov.length, new FormatBuilder());
                return;
            }
            in.skipNBytes(size - header);
        }
    }

    private void boxes(ByteBuffer b, int pos, int end, FormatBuilder f) {
        while (pos + 8 <= end) {
            int size = b.getInt(pos), p = pos + 8, v = p < end ? b.get(p) : 0;
            if (size < 8 || pos + size > end) size = end - pos;
            String type = new String(b.array(), pos + 4, 4, StandardCharsets.ISO_8859_1);
            switch (type) {
                case "moov": case "mdia": case "minf": case "stbl":
                    boxes(b, p, pos + size, f);
                    break;
                case "trak":
                    FormatBuilder t = new FormatBuilder();
                    trackType = 0;
                    boxes(b, p, pos + size, t);
                    if (trackType == 2 && width == 0) {
                        width = Math.max(0, t.width);
                        height = Math.max(0, t.height);
                    }
                    if (trackType != 0) groups.add(new MediaTrackGroup(trackType, t.build()));
                    break;
                case "mvhd":
                    long scale = b.getInt(p + (v == 1 ? 20 : 12)) & 0xFFFFFFFFL;
                    long d = v == 1 ? b.getLong(p + 24) : b.getInt(p + 16) & 0xFFFFFFFFL;
                    if (scale > 0 && d != -1 && d != 0xFFFFFFFFL) durationUs = Math.round(d * 1e6 / scale);
                    break;
                case "tkhd":
                    f.width = b.getInt(p + (v == 1 ? 88 : 76)) >>> 16;
                    f.height = b.getInt(p + (v == 1 ? 92 : 80)) >>> 16;
                    break;
                case "mdhd":
                    int l = b.getShort(p + (v == 1 ? 32 : 20));
                    String lang = new String(new char[] {(char) ((l >> 10 & 31) + 0x60), (char) ((l >> 5 & 31) + 0x60), (char) ((l & 31) + 0x60)});
                    f.language = lang.equals("und") ? null : MediaUtil.normalizeLanguageCode(lang);
                    break;
                case "hdlr":
                    String h = new String(b.array(), p + 8, 4, StandardCharsets.ISO_8859_1);
                    trackType = h.equals("vide") ? 2 : h.equals("soun") ? 1 : h.equals("text") || h.equals("sbtl") || h.equals("subt") ? 3 : 0;
                    break;
                case "stsd":
                    f.codecs = new String(b.array(), p + 12, 4, StandardCharsets.ISO_8859_1);
                    f.sampleMimeType = mimeOf(f.codecs);
                    if (trackType == 1) f.channelCount = b.getShort(p + 32);
                    break;
                default:
            }
            pos += size;
        }
    }

    // A sideloaded subtitle: a text group, and the cues of SubRip and WebVTT files.
    private void subtitle(SubtitleTrack s) throws IOException, PlaybackError {
        FormatBuilder f = new FormatBuilder();
        f.sampleMimeType = s.mimeType;
        f.language = MediaUtil.normalizeLanguageCode(s.language);
        f.label = s.label;
        f.selectionFlags = s.selectionFlags;
        Format format = f.build();
        groups.add(new MediaTrackGroup(3, format));
        if (isSupported(format)) parseCues(text(s.uri.toString()), cues);
    }

    /** SubRip and WebVTT: each "start --> end" line starts a cue whose text runs to the next blank line. */
    static void parseCues(String s, ArrayList<CueItem> out) {
        String[] l = s.replace("\r", "").split("\n");
        for (int i = 0; i < l.length; i++) {
            int a = l[i].indexOf("-->");
            if (a < 0) continue;
            long start = time(l[i].substring(0, a)), end = time(l[i].substring(a + 3).trim().split("\\s+")[0]);
            StringBuilder t = new StringBuilder();
            while (++i < l.length && !l[i].trim().isEmpty()) t.append(t.length() > 0 ? "\n" : "").append(l[i]);
            String text = t.toString().replaceAll("<[^>]*>|\\{\\\\[^}]*\\}", "").replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ").replace("&amp;", "&");
            out.add(new CueItem(text, start, end));
        }
        out.sort((x, y) -> Long.compare(x.startUs, y.startUs));
    }

    /** [hh:]mm:ss[.,]fff in microseconds. */
    private static long time(String s) {
        String[] p = s.trim().replace(',', '.').split(":");
        long minutes = 0;
        for (int i = 0; i < p.length - 1; i++) minutes = minutes * 60 + Long.parseLong(p[i]);
        return minutes * 60_000_000L + Math.round(Double.parseDouble(p[p.length - 1]) * 1e6);
    }
}
