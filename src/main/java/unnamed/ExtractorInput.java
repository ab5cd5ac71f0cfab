package unnamed;

import java.io.*;

// Stream an extractor reads from, with peeking and the count of bytes consumed.
public final class ExtractorInput {
    final InputStream in;
    public long position;

    public ExtractorInput(InputStream in) {
        this.in = in.markSupported() ? in : new BufferedInputStream(in);
    }

    // Reads up to length bytes; -1 once the input has ended.
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = in.read(buffer, offset, length);
        if (n > 0) position += n;
        return n;
    }

    public int skip(int length) throws IOException {
        int n = Math.min(length, 4096);
        return read(new byte[n], 0, n);
    }

    public byte[] readToEnd() throws IOException {
        byte[] data = in.readAllBytes();
        position += data.length;
        return data;
    }

    // Fills buffer without consuming; false when the input ends first.
    public boolean peekFully(byte[] buffer) throws IOException {
        in.mark(buffer.length);
        int n = in.readNBytes(buffer, 0, buffer.length);
        in.reset();
        return n == buffer.length;
    }
}
