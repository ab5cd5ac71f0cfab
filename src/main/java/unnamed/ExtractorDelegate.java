/*
 * Extractor that either forwards every call to a wrapped extractor or, for a given format, exposes
 * the input as one track without parsing it. The kind field is fixed at construction and picks the
 * path each method takes. The delegate field is cast to match that kind.
 */
package unnamed;

import java.io.IOException;

public final class ExtractorDelegate implements Extractor {

    public final Object delegate;
    // 0: delegate is a Format exposed as an unknown text track; 1: delegate is another Extractor
    public final int kind;

    public ExtractorDelegate(int extractionAdditionalMetadataFlags) {
        this.kind = 1;
        // Bit 0 of the flags picks the image extractor over the default JPEG extractor. For
        // example, flags 3 selects SingleImageExtractor and flags 2 selects DefaultJpegExtractor.
        boolean shouldSpliceInJpeg = (extractionAdditionalMetadataFlags & 1) != 0;
        this.delegate =
            shouldSpliceInJpeg
                ? new SingleImageExtractor("image/jpeg", 65496, 2)
                : new DefaultJpegExtractor();
    }

    public ExtractorDelegate(Format format) {
        this.kind = 0;
        this.delegate = format;
    }

    @Override
    public final boolean sniff(ExtractorInput input) {
        switch (kind) {
            case 0:
                // Format mode accepts any input, since it never parses the bytes.
                return true;
            default:
                return ((Extractor) delegate).sniff(input);
        }
    }

    @Override
    public final void seek(long position, long timeUs) {
        switch (kind) {
            case 0:
                return;
            default:
                ((Extractor) delegate).seek(position, timeUs);
        }
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder seekPoint) throws IOException {
        switch (kind) {
            case 0:
                // Input is discarded without emitting samples. This returns -1 once skip reports
                // end of input, and 0 otherwise.
                int sampleSize = input.skip(Integer.MAX_VALUE);
                if (sampleSize == -1) {
                    return -1;
                }
                return 0;
            default:
                return ((Extractor) delegate).read(input, seekPoint);
        }
    }

    @Override
    public final void init(ExtractorOutput output) {
        switch (kind) {
            case 0:
                Format format = (Format) delegate;
                // The track, the seek map and the end of tracks are all declared before the format
                // is written to that single track.
                TrackOutput sampleQueue = output.track(0, 3);
                output.seekMap(new UnseekableSeekMap(-9223372036854775807L));
                output.endTracks();

                FormatBuilder formatBuilder = format.buildUpon();
                // The output format keeps the original fields but reports an unknown text MIME
                // type, and the original sample MIME type moves into codecs.
                formatBuilder.sampleMimeType = MimeTypes.normalizeMimeType("text/x-unknown");
                formatBuilder.codecs = format.sampleMimeType;
                TrackFormats.writeFormat(formatBuilder, sampleQueue);
                return;
            default:
                ((Extractor) delegate).init(output);
                return;
        }
    }

    @Override
    public final void release() {
        switch (kind) {
            case 0:
                return;
            default:
                ((Extractor) delegate).release();
        }
    }
}
