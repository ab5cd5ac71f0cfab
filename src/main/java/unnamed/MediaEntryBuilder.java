/*
 * Builds a new MediaEntry that keeps only the base's local URI and MIME type and takes whatever
 * the subtitles field holds when build() runs; every other part is null.
 */
package unnamed;

/**
 * Builds a MediaEntry from another one with its sideloaded subtitles replaced.
 */
public final class MediaEntryBuilder {
    public final MediaEntry base;
    public FrozenList subtitles;

    public MediaEntryBuilder(MediaEntry base) {
        this.base = base;
        // Starts from the base's own subtitles, so a build() with no changes keeps them.
        subtitles = base.localConfiguration.subtitles;
    }

    public MediaEntry build() {
        LocalSource source = base.localConfiguration;
        return new MediaEntry(null, null, new LocalSource(source.uri, source.mimeType, null, null, subtitles, -9223372036854775807L), null, null, null);
    }
}
