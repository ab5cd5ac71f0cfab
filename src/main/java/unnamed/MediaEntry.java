// A media item.
package unnamed;

public final class MediaEntry {
    public final String mediaId;
    public final ClippingSettings clipping;
    public final LocalSource localConfiguration;
    public final LiveSettings liveConfiguration;
    public final MediaInfo metadata;
    public final RequestInfo requestMetadata;

    public MediaEntry(String mediaId, ClippingSettings clipping, LocalSource localConfiguration, LiveSettings liveConfiguration, MediaInfo metadata, RequestInfo requestMetadata) {
        this.mediaId = mediaId;
        this.clipping = clipping;
        this.localConfiguration = localConfiguration;
        this.liveConfiguration = liveConfiguration;
        this.metadata = metadata;
        this.requestMetadata = requestMetadata;
    }

    public MediaEntryBuilder toBuilder() {
        return new MediaEntryBuilder(this);
    }
}
