/*
 * A listener event with type code 22 that carries the new volume as its value.
 */
package unnamed;

public final class VolumeChangedEvent extends ListenerEvent {
    public VolumeChangedEvent(float volume) {
        super(22, volume);
    }
}
