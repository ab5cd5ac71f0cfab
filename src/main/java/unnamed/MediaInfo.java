// A media item's metadata; the player's items carry none.
package unnamed;

public final class MediaInfo {
    public static final MediaInfo EMPTY = new MediaInfo();

    private MediaInfo() {}
}
