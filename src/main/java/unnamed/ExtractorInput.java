/*
 * Wraps an InputStream so extractors can skip bytes, read the rest, or peek at bytes and then read
 * them again. Peeking relies on mark and reset.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream an extractor reads from, with peeking.
 */
public final class ExtractorInput {
    final InputStream in;

    public ExtractorInput(InputStream in) {
        // A stream without mark support gets a BufferedInputStream, which supports the mark/reset
        // that peekFully needs.
        this.in = in.markSupported() ? in : new BufferedInputStream(in);
    }

    // Skips up to length bytes (at most 4096 a call); -1 once the input has ended.
    public int skip(int length) throws IOException {
        int chunkLength = Math.min(length, 4096);
        return in.read(new byte[chunkLength], 0, chunkLength);
    }

    public byte[] readToEnd() throws IOException {
        return in.readAllBytes();
    }

    // Fills buffer without consuming; false when the input ends first.
    public boolean peekFully(byte[] buffer) throws IOException {
        in.mark(buffer.length);
        // readNBytes keeps reading until the buffer is full or the stream ends, so a short count
        // means the input ended first.
        int bytesRead = in.readNBytes(buffer, 0, buffer.length);
        in.reset();
        return bytesRead == buffer.length;
    }
}
