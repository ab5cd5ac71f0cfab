/*
 * Sample bytes arrive through sampleData, and each sampleMetadata call closes one sample over the
 * bytes given just before it, so a sample's data must come before its metadata.
 */
package unnamed;

/**
 * Receives one track's format and samples from an extractor.
 */
public interface TrackOutput {
    void format(Format format);

    void sampleData(byte[] data, int offset, int length);

    // flags bit 0 marks a key frame; the sample is the last size bytes given to sampleData.
    void sampleMetadata(long timeUs, int flags, int size);
}
