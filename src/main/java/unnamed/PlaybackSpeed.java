/*
 * An immutable playback speed that must be positive. The !(speed > 0) test also rejects NaN, and
 * equality compares the floats exactly, so 1 and 1.0001 differ.
 */
package unnamed;

public final class PlaybackSpeed {
    public static final PlaybackSpeed DEFAULT = new PlaybackSpeed(1);
    public final float speed;

    public PlaybackSpeed(float speed) {
        if (!(speed > 0)) throw new IllegalArgumentException("speed must be positive");
        this.speed = speed;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PlaybackSpeed && ((PlaybackSpeed) other).speed == speed;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(speed);
    }
}
