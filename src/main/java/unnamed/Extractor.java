/*
 * Contract for a container reader that is given an ExtractorOutput to report tracks to, is fed an
 * ExtractorInput through repeated read calls, and can be repositioned with seek.
 */
package unnamed;

import java.io.IOException;

/**
 * Reads a container from an ExtractorInput; read returns 0 to continue and -1 at the end.
 */
public interface Extractor {
    boolean sniff(ExtractorInput input);

    void init(ExtractorOutput output);

    int read(ExtractorInput input, PositionHolder seekPoint) throws IOException;

    void seek(long position, long timeUs);

    void release();
}
