/*
 * Recognizes a file by a big-endian marker of markerLength bytes. It declares one unseekable
 * track, and on read it emits the whole input as a single sample carrying its format.
 */
package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Reads a file holding one image: sniffs its start marker and outputs the whole file as one key-frame sample.
 */
public class SingleImageExtractor implements Extractor {
    final String mimeType;
    final int marker;
    final int markerLength;
    TrackOutput track;

    public SingleImageExtractor(String mimeType, int marker, int markerLength) {
        this.mimeType = mimeType;
        this.marker = marker;
        this.markerLength = markerLength;
    }

    @Override
    public boolean sniff(ExtractorInput input) {
        byte[] head = new byte[markerLength];
        try {
            if (!input.peekFully(head)) return false;
        } catch (IOException e) {
            // sniff declares no checked exception, so an I/O failure is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
        int value = 0;
        // Packs the peeked bytes big-endian; for example, bytes 0x12 and 0x34 with markerLength 2
        // give 0x1234. When peekFully reports false, the file is rejected before this point.
        for (byte headByte : head) value = value << 8 | headByte & 255;
        return value == marker;
    }

    @Override
    public void init(ExtractorOutput output) {
        track = output.track(0, 4);
        // The duration is Long.MIN_VALUE + 1; endTracks comes last because track 0 is the only
        // track.
        output.seekMap(new UnseekableSeekMap(-9223372036854775807L));
        output.endTracks();
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPoint) throws IOException {
        byte[] data = input.readToEnd();
        if (data.length > 0) {
            track.format(format(data).build());
            track.sampleData(data, 0, data.length);
            // One sample at time 0 with flags 1 covers every byte. read returns -1 on every call,
            // and empty input emits neither a format nor a sample.
            track.sampleMetadata(0, 1, data.length);
        }
        return -1;
    }

    FormatBuilder format(byte[] data) {
        // Sets only the MIME type; the class is not final and this method is package-private, so a
        // subclass can fill in more from data.
        FormatBuilder builder = new FormatBuilder();
        builder.sampleMimeType = mimeType;
        return builder;
    }

    @Override
    public void seek(long position, long timeUs) {}

    @Override
    public void release() {}
}
