/*
 * EMPTY is the only instance, because the constructor is private and the class holds no fields.
 */
package unnamed;

/**
 * A media item's metadata; the player's items carry none.
 */
public final class MediaInfo {
    public static final MediaInfo EMPTY = new MediaInfo();

    private MediaInfo() {
    }
}
