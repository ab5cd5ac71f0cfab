// A sideloaded subtitle file of a media item.
package unnamed;

import android.net.Uri;

public final class SubtitleTrack {
    public final Uri uri;
    public final String mimeType, language, label;
    public final int selectionFlags;

    public SubtitleTrack(SubtitleBuilder b) {
        uri = b.uri;
        mimeType = b.mimeType;
        language = b.language;
        label = b.label;
        selectionFlags = b.selectionFlags;
    }
}
