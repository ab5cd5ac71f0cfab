// A media item's live playback settings (the stream's own values).
package unnamed;

public final class LiveSettings {
    public LiveSettings(LiveBuilder builder) {
    }
}
