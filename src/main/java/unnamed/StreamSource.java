/*
 * load() clears every result field, then chooses a path by the entry's MIME type. An HLS playlist
 * goes to hls, which reads a master playlist and recurses once into its first variant; any other
 * declared type is refused; with no type, the bytes are sniffed, and only MP4 is parsed further,
 * by mp4 and the recursive boxes walker. Sideloaded subtitles then add text groups and, where
 * readable, cues. trackType is scratch state that the hdlr, stsd and trak cases of one track
 * share.
 */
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

/**
 * A media item's source: load() fetches and parses it (HLS playlists, MP4/Matroska/MPEG-TS
 * headers, SubRip/WebVTT).
 */
public final class StreamSource {
    public final MediaEntry entry;
    public final ConfigStore dataSourceFactory;
    /**
     * Stays at Long.MIN_VALUE + 1 when no duration is found, as with Matroska, MPEG-TS, an HLS
     * media playlist with no segments, or an MP4 whose mvhd duration is all ones.
     */
    public long durationUs = -9223372036854775807L;
    public boolean live;
    /**
     * The size of the first HLS variant or the first MP4 video track, or 0.
     */
    public int width;
    public int height;
    public ArrayList<MediaTrackGroup> groups = new ArrayList<>();
    public ArrayList<CueItem> cues = new ArrayList<>();
    /**
     * Set by an hdlr box and read by stsd and by the enclosing trak case, so hdlr must come before
     * stsd inside a track.
     */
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
        // Fresh lists rather than clear(), so lists a caller took from an earlier load keep their
        // contents.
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
            // Subtitles load after the main media; if one fails, load aborts with the fields
            // partly filled.
            for (Object track : source.subtitles) subtitle((SubtitleTrack) track);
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
    public static boolean isSupported(Format format) {
        String mimeType = format.sampleMimeType;
        // For example, null, video/avc, audio/opus, text/vtt and application/x-subrip pass, while
        // application/ttml+xml and application/x-quicktime-tx3g fail.
        return mimeType == null || !mimeType.startsWith("text/") && !mimeType.startsWith("application/") || mimeType.equals("text/vtt") || mimeType.equals("application/x-subrip");
    }

    private String text(String uri) throws IOException, PlaybackError {
        try (InputStream in = dataSourceFactory.open(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // HLS: a master playlist gives the groups, then its first variant's media playlist gives duration and liveness.
    private void hls(String url, boolean master) throws IOException, PlaybackError {
        // An empty body splits into one empty line and fails the header check.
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
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                FormatBuilder builder = new FormatBuilder();
                String resolution = attr(line, "RESOLUTION"), codecs = attr(line, "CODECS"), group = attr(line, "AUDIO");
                if (resolution != null) {
                    // RESOLUTION=1280x720 gives 1280 and 720; a malformed value throws, and load
                    // reports 3001.
                    String[] dimensions = resolution.split("x");
                    builder.width = Integer.parseInt(dimensions[0]);
                    builder.height = Integer.parseInt(dimensions[1]);
                    video = true;
                }
                // For example, CODECS="avc1.64001f,mp4a.40.2" splits into the video codec
                // avc1.64001f (video/avc) and the audio codec mp4a.40.2, which is kept for the
                // variant's AUDIO group; with putIfAbsent, the first variant naming a group wins.
                String videoCodecs = codecsOf(codecs, "video/"), variantAudioCodecs = codecsOf(codecs, "audio/");
                if (videoCodecs != null) {
                    builder.codecs = videoCodecs;
                    builder.sampleMimeType = mimeOf(videoCodecs);
                    video = true;
                }
                if (group != null && variantAudioCodecs != null) audioCodecs.putIfAbsent(group, variantAudioCodecs);
                // Skips blank and tag lines to reach the variant's URI line; the for loop's i++
                // then steps past it.
                while (++i < lines.length && (lines[i].trim().isEmpty() || lines[i].startsWith("#"))) {}
                // Only the first variant becomes the media playlist to fetch, and its size sets
                // width and height; Math.max clamps whatever FormatBuilder holds when RESOLUTION
                // was absent.
                if (media == null && i < lines.length) {
                    media = URI.create(url).resolve(lines[i].trim()).toString();
                    width = Math.max(0, builder.width);
                    height = Math.max(0, builder.height);
                }
                variants.add(builder.build());
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                renditions.add(line);
            } else if (line.startsWith("#EXTINF:")) {
                int comma = line.indexOf(',');
                // #EXTINF:9.009, gives 9,009,000 µs; with no comma, the rest of the line is used.
                durUs += Math.round(Double.parseDouble(line.substring(8, comma < 0 ? line.length() : comma)) * 1e6);
                segments++;
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        // A master pass that found a variant recurses once with master false. A playlist with no
        // variants, even on the first call, is read as a media playlist.
        if (master && media != null) {
            // One group holds every variant, typed 2 if any variant had a resolution or a video
            // codec, otherwise 1.
            groups.add(new MediaTrackGroup(video ? 2 : 1, variants.toArray(new Format[0])));
            for (String rendition : renditions) {
                String type = attr(rendition, "TYPE"), channels = attr(rendition, "CHANNELS");
                // Only AUDIO and SUBTITLES renditions become groups; other types, such as
                // CLOSED-CAPTIONS, are skipped.
                int groupType = "AUDIO".equals(type) ? 1 : "SUBTITLES".equals(type) ? 3 : 0;
                if (groupType == 0) continue;
                FormatBuilder builder = new FormatBuilder();
                builder.label = attr(rendition, "NAME");
                builder.language = MediaUtil.normalizeLanguageCode(attr(rendition, "LANGUAGE"));
                builder.selectionFlags = "YES".equals(attr(rendition, "DEFAULT")) ? 1 : 0;
                if (groupType == 1) {
                    // The codecs come from the variant whose AUDIO attribute named this GROUP-ID;
                    // if there is none, the codecs and MIME type stay null, and CHANNELS="16/JOC"
                    // gives 16.
                    builder.codecs = audioCodecs.get(attr(rendition, "GROUP-ID"));
                    builder.sampleMimeType = mimeOf(builder.codecs);
                    if (channels != null) builder.channelCount = Integer.parseInt(channels.split("/")[0]);
                } else {
                    builder.sampleMimeType = "text/vtt";
                }
                groups.add(new MediaTrackGroup(groupType, builder.build()));
            }
            hls(media, false);
        } else {
            // The playlist is live when no #EXT-X-ENDLIST was seen; the duration is set only if at
            // least one segment was counted.
            live = !ended;
            if (segments > 0) durationUs = durUs;
        }
    }

    private static String attr(String line, String name) {
        // The [:,] prefix keeps a name from matching the tail of another, such as ID inside
        // GROUP-ID; a quoted value may contain commas and is returned without its quotes.
        Matcher matcher = Pattern.compile("[:,]" + name + "=(\"[^\"]*\"|[^,]*)").matcher(line);
        return matcher.find() ? matcher.group(1).replace("\"", "") : null;
    }

    /** The codecs of a CODECS list whose MIME type has the given prefix, or null. */
    private static String codecsOf(String codecs, String prefix) {
        if (codecs == null) return null;
        StringBuilder sb = new StringBuilder();
        for (String codec : codecs.split(",")) {
            String mime = mimeOf(codec.trim());
            // For example, ("avc1.64001f,mp4a.40.2", "audio/") gives mp4a.40.2; codecs that mimeOf
            // does not know are dropped.
            if (mime != null && mime.startsWith(prefix)) sb.append(sb.length() > 0 ? "," : "").append(codec.trim());
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /** The sample MIME type of the first codec (RFC 6381 string or MP4 sample entry type), null when unknown. */
    static String mimeOf(String codecs) {
        if (codecs == null) return null;
        // Keeps the text before the first dot or comma, so mp4a.40.2 becomes mp4a; matching is
        // case-sensitive, hence Opus and fLaC as written.
        String codec = codecs.split("[.,]")[0].trim();
        switch (codec) {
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
        byte[] head = new byte[940];
        int count;
        try (InputStream in = new BufferedInputStream(dataSourceFactory.open(uri))) {
            // mark/reset rewinds so that mp4 sees the first box. The stream closes at the end of
            // this block, so the Matroska and TS checks use only the bytes already read, at most
            // 940, which is five 188-byte packets.
            in.mark(head.length);
            count = in.readNBytes(head, 0, head.length);
            in.reset();
            // The first box's type sits at offset 4, after its 32-bit size.
            if (count >= 8 && ByteBuffer.wrap(head).getInt(4) == 0x66747970) {
                mp4(new DataInputStream(in));
                return;
            }
        }
        ByteBuffer headBuffer = ByteBuffer.wrap(head);
        // Matroska is accepted without further reading, so no group, size or duration is filled.
        if (count >= 4 && headBuffer.getInt(0) == 0x1A45DFA3) return;
        boolean ts = count >= 188;
        // Every byte at 0, 188, 376 and onward within the bytes read must be the sync byte, so 500
        // bytes checks three offsets; fewer than 188 bytes never count as TS.
        for (int i = 0; i < count; i += 188) ts &= head[i] == 0x47;
        if (!ts) throw new PlaybackError("None of the available extractors could read the stream.", new UnrecognizedInputFormatException("Unrecognized input format"), 3003);
    }

    // Reads top-level MP4 boxes up to the moov box and parses it.
    private void mp4(DataInputStream in) throws IOException, PlaybackError {
        while (true) {
            long size;
            try {
                // The size is unsigned 32-bit; running out of data before any moov box gives 3001.
                size = in.readInt() & 0xFFFFFFFFL;
            } catch (EOFException e) {
                throw new PlaybackError("No moov box", e, 3001);
            }
            int type = in.readInt(), header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            }
            // Size 1 brings a 64-bit size and a 16-byte header; sizes below the header, including
            // 0, are rejected.
            if (size < header) throw new PlaybackError("Bad box size " + size, null, 3001);
            if (type == 0x6D6F6F76) {
                byte[] moov = new byte[(int) (size - header)];
                in.readFully(moov);
                boxes(ByteBuffer.wrap(moov), 0, moov.length, new FormatBuilder());
                return;
            }
            // skipNBytes throws EOFException if the file ends early, which load reports as 2000.
            in.skipNBytes(size - header);
        }
    }

    private void boxes(ByteBuffer buffer, int pos, int end, FormatBuilder builder) {
        while (pos + 8 <= end) {
            int size = buffer.getInt(pos), payload = pos + 8, version = payload < end ? buffer.get(payload) : 0;
            // A size under 8, or one running past the parent's end, is taken to reach that end, so
            // pos always advances and the loop stops.
            if (size < 8 || pos + size > end) size = end - pos;
            String type = new String(buffer.array(), pos + 4, 4, StandardCharsets.ISO_8859_1);
            switch (type) {
                case "moov": case "mdia": case "minf": case "stbl":
                    boxes(buffer, payload, pos + size, builder);
                    break;
                case "trak":
                    FormatBuilder track = new FormatBuilder();
                    // Each trak gets its own builder and a cleared trackType, which its hdlr,
                    // tkhd, mdhd and stsd descendants fill.
                    trackType = 0;
                    boxes(buffer, payload, pos + size, track);
                    // Only the first video track sets width and height; a track whose handler is
                    // none of the known ones adds no group.
                    if (trackType == 2 && width == 0) {
                        width = Math.max(0, track.width);
                        height = Math.max(0, track.height);
                    }
                    if (trackType != 0) groups.add(new MediaTrackGroup(trackType, track.build()));
                    break;
                case "mvhd":
                    // A version 1 mvhd holds 64-bit times, moving the timescale to +20 and the
                    // duration to +24. For example, timescale 1000 with duration 60000 gives
                    // 60,000,000 µs; an all-ones duration is skipped.
                    long scale = buffer.getInt(payload + (version == 1 ? 20 : 12)) & 0xFFFFFFFFL;
                    long duration = version == 1 ? buffer.getLong(payload + 24) : buffer.getInt(payload + 16) & 0xFFFFFFFFL;
                    if (scale > 0 && duration != -1 && duration != 0xFFFFFFFFL) durationUs = Math.round(duration * 1e6 / scale);
                    break;
                case "tkhd":
                    // Width and height are 16.16 fixed point, so >>> 16 keeps the integer part;
                    // for example, 0x05000000 gives 1280.
                    builder.width = buffer.getInt(payload + (version == 1 ? 88 : 76)) >>> 16;
                    builder.height = buffer.getInt(payload + (version == 1 ? 92 : 80)) >>> 16;
                    break;
                case "mdhd":
                    int packedLanguage = buffer.getShort(payload + (version == 1 ? 32 : 20));
                    // Three 5-bit fields, each offset by 0x60 into a lowercase letter; und becomes
                    // null.
                    String lang = new String(new char[] {(char) ((packedLanguage >> 10 & 31) + 0x60), (char) ((packedLanguage >> 5 & 31) + 0x60), (char) ((packedLanguage & 31) + 0x60)});
                    builder.language = lang.equals("und") ? null : MediaUtil.normalizeLanguageCode(lang);
                    break;
                case "hdlr":
                    String handler = new String(buffer.array(), payload + 8, 4, StandardCharsets.ISO_8859_1);
                    trackType = handler.equals("vide") ? 2 : handler.equals("soun") ? 1 : handler.equals("text") || handler.equals("sbtl") || handler.equals("subt") ? 3 : 0;
                    break;
                case "stsd":
                    // payload + 12 skips version/flags, the entry count and the first entry's
                    // size, landing on that entry's type, such as avc1 or mp4a. A truncated box
                    // throws IndexOutOfBoundsException, which load reports as 3001.
                    builder.codecs = new String(buffer.array(), payload + 12, 4, StandardCharsets.ISO_8859_1);
                    builder.sampleMimeType = mimeOf(builder.codecs);
                    if (trackType == 1) builder.channelCount = buffer.getShort(payload + 32);
                    break;
                default:
            }
            pos += size;
        }
    }

    // A sideloaded subtitle: a text group, and the cues of SubRip and WebVTT files.
    private void subtitle(SubtitleTrack track) throws IOException, PlaybackError {
        FormatBuilder builder = new FormatBuilder();
        builder.sampleMimeType = track.mimeType;
        builder.language = MediaUtil.normalizeLanguageCode(track.language);
        builder.label = track.label;
        builder.selectionFlags = track.selectionFlags;
        Format format = builder.build();
        // Every sideloaded track gets a text group, but the file is fetched only when isSupported
        // passes.
        groups.add(new MediaTrackGroup(3, format));
        if (isSupported(format)) parseCues(text(track.uri.toString()), cues);
    }

    /** SubRip and WebVTT: each "start --> end" line starts a cue whose text runs to the next blank line. */
    static void parseCues(String content, ArrayList<CueItem> out) {
        String[] lines = content.replace("\r", "").split("\n");
        for (int i = 0; i < lines.length; i++) {
            int arrow = lines[i].indexOf("-->");
            if (arrow < 0) continue;
            // Settings after the end time are dropped, so 00:02.500 align:start keeps 00:02.500.
            long start = time(lines[i].substring(0, arrow)), end = time(lines[i].substring(arrow + 3).trim().split("\\s+")[0]);
            // The text runs over the following lines up to a blank one, where i stops; the outer
            // i++ then steps past it.
            StringBuilder rawText = new StringBuilder();
            while (++i < lines.length && !lines[i].trim().isEmpty()) rawText.append(rawText.length() > 0 ? "\n" : "").append(lines[i]);
            // Strips tags and {\...} overrides, then decodes entities with &amp; last, so &amp;lt;
            // ends as &lt; rather than <; Hello <i>there</i> becomes Hello there.
            String text = rawText.toString().replaceAll("<[^>]*>|\\{\\\\[^}]*\\}", "").replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ").replace("&amp;", "&");
            out.add(new CueItem(text, start, end));
        }
        // Sorts the whole list, including cues already in out from earlier tracks; the sort is
        // stable, so cues with equal starts keep their order.
        out.sort((left, right) -> Long.compare(left.startUs, right.startUs));
    }

    /** [hh:]mm:ss[.,]fff in microseconds. */
    private static long time(String text) {
        // For example, 01:02:03,500 gives 62 minutes plus 3.5 s, 3,723,500,000 µs; a value with no
        // colon is seconds only.
        String[] parts = text.trim().replace(',', '.').split(":");
        long minutes = 0;
        for (int i = 0; i < parts.length - 1; i++) minutes = minutes * 60 + Long.parseLong(parts[i]);
        return minutes * 60_000_000L + Math.round(Double.parseDouble(parts[parts.length - 1]) * 1e6);
    }
}
