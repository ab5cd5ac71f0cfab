package unnamed;

import java.util.AbstractCollection;
import java.util.Collections;

/**
 * A {@link MediaTrackGroup} together with the indices of its selected tracks.
 */
public final class TrackSelection {

  /** The media track group. */
  public final MediaTrackGroup group;

  /** The indices of the selected tracks in {@link #group}. */
  public final FrozenList tracks;

  static {
    // Runs once when the class is loaded.
    MediaUtil.fieldKey(0);
    MediaUtil.fieldKey(1);
  }

  /**
   * Constructs an instance for the given {@link MediaTrackGroup} and track index.
   *
   * @param group The {@link MediaTrackGroup}.
   * @param track The index of the selected track in the {@link MediaTrackGroup}.
   * @throws IndexOutOfBoundsException if the index is outside the group.
   */
  public TrackSelection(MediaTrackGroup group, int track) {
    // Accepts only 0 <= track < group.length; a group of length 3 takes 0 to 2 and throws for 3 or
    // -1.
    AbstractCollection tracksList = FrozenList.of(track);
    if (!tracksList.isEmpty()
        && (((Integer) Collections.min(tracksList)).intValue() < 0
            || ((Integer) Collections.max(tracksList)).intValue() >= group.length)) {
      throw new IndexOutOfBoundsException();
    }
    this.group = group;
    this.tracks = FrozenList.copyOf(tracksList);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Requires the exact same class, so equality depends only on group and tracks.
    if (obj == null || TrackSelection.class != obj.getClass()) {
      return false;
    }
    TrackSelection other = (TrackSelection) obj;
    return group.equals(other.group) && tracks.equals(other.tracks);
  }

  @Override
  public int hashCode() {
    int result = group.hashCode();
    // Equal to 31 * tracks hash + group hash.
    result = tracks.hashCode() * 31 + result;
    return result;
  }
}
