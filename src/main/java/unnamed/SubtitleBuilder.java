// Builds a SubtitleTrack.
package unnamed;

import android.net.Uri;

public final class SubtitleBuilder {
    public Uri uri;
    public String mimeType, language, label;
    public int selectionFlags;
}
