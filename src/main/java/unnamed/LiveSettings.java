/*
 * The constructor reads nothing from the builder, so the object carries no values.
 */
package unnamed;

/**
 * A media item's live playback settings (the stream's own values).
 */
public final class LiveSettings {
    public LiveSettings(LiveBuilder builder) {
    }
}
