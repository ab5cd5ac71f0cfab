// Builds a MediaEntry from another one with its sideloaded subtitles replaced.
package unnamed;

import java.util.Collections;

public final class MediaEntryBuilder {
    public final MediaEntry base;
    public FrozenList subtitles;

    public MediaEntryBuilder(MediaEntry base) {
        this.base = base;
        subtitles = base.localConfiguration == null ? FrozenList.EMPTY : base.localConfiguration.subtitles;
    }

    public MediaEntry build() {
        LocalSource s = base.localConfiguration;
        LocalSource source = s == null ? null : new LocalSource(s.uri, s.mimeType, null, Collections.emptyList(), subtitles, -9223372036854775807L);
        return new MediaEntry(base.mediaId, base.clipping, source, base.liveConfiguration, base.metadata, base.requestMetadata);
    }
}
