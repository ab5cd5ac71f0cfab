/*
 * Immutable record of a media item's location, optional MIME type and subtitle list; only these
 * three constructor arguments are stored.
 */
package unnamed;

import android.net.Uri;
import java.util.List;

/**
 * Where a media item is loaded from: its URI, MIME type (null: sniffed) and sideloaded subtitles.
 */
public final class LocalSource {
    public final Uri uri;
    public final String mimeType;
    public final FrozenList subtitles;

    /** The stand-in plays clear, whole items: drm, streamKeys and imageDurationMs are not kept. */
    public LocalSource(Uri uri, String mimeType, Object drm, List streamKeys, FrozenList subtitles, long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.subtitles = subtitles;
    }
}
