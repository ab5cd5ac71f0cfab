/*
 * An immutable track is copied field by field from a SubtitleBuilder. Later assignments to the
 * builder's fields do not change a track that was already built, though the Uri object itself is
 * shared.
 */
package unnamed;

import android.net.Uri;

/**
 * A sideloaded subtitle file of a media item.
 */
public final class SubtitleTrack {
    public final Uri uri;
    public final String mimeType;
    public final String language;
    public final String label;
    public final int selectionFlags;

    public SubtitleTrack(SubtitleBuilder builder) {
        uri = builder.uri;
        mimeType = builder.mimeType;
        language = builder.language;
        label = builder.label;
        selectionFlags = builder.selectionFlags;
    }
}
