/*
 * Mutable fields are filled one by one and then copied by the SubtitleTrack constructor.
 */
package unnamed;

import android.net.Uri;

/**
 * Builds a SubtitleTrack.
 */
public final class SubtitleBuilder {
    public Uri uri;
    public String mimeType;
    public String language;
    public String label;
    public int selectionFlags;
}
