/*
 * Keeps only the local source; the id, clipping, live, metadata and request arguments are accepted
 * and dropped. toBuilder starts a MediaEntryBuilder from this entry.
 */
package unnamed;

/**
 * A media item; the player reads only where it is loaded from.
 */
public final class MediaEntry {
    public final LocalSource localConfiguration;

    public MediaEntry(String mediaId, ClippingSettings clipping, LocalSource localConfiguration, LiveSettings liveConfiguration, MediaInfo metadata, RequestInfo requestMetadata) {
        this.localConfiguration = localConfiguration;
    }

    public MediaEntryBuilder toBuilder() {
        return new MediaEntryBuilder(this);
    }
}
