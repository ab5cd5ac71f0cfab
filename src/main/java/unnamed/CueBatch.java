/*
 * Wraps a list of cues; EMPTY_SNAPSHOT is one shared instance over the empty list.
 */
package unnamed;

public class CueBatch {
    public static final CueSnapshot EMPTY_SNAPSHOT = new CueSnapshot(FrozenList.EMPTY);
    /** CueItem entries. */
    public final FrozenList cues;

    public CueBatch(FrozenList cues) {
        this.cues = cues;
    }
}
