/*
 * Keeps the data-source ConfigStore and passes it to a new StreamSource on every create call.
 * Creating a source fetches nothing; loading waits for its load().
 */
package unnamed;

/**
 * Makes a StreamSource for a media item, loading through the data-source factory.
 */
public final class SourceFactory {
    public final ConfigStore dataSourceFactory;

    /** StreamSource reads no TS timestamps, so the extractor settings are not kept. */
    public SourceFactory(ConfigStore dataSourceFactory, ExtractorSettings extractorSettings) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public StreamSource create(MediaEntry entry) {
        return new StreamSource(entry, dataSourceFactory);
    }
}
