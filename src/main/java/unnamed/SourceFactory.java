// Makes a StreamSource for a media item, loading through the data-source factory.
package unnamed;

public final class SourceFactory {
    public final ConfigStore dataSourceFactory;
    public final ExtractorSettings extractorSettings;

    public SourceFactory(ConfigStore dataSourceFactory, ExtractorSettings extractorSettings) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorSettings = extractorSettings;
    }

    public StreamSource create(MediaEntry entry) {
        return new StreamSource(entry, dataSourceFactory);
    }
}
