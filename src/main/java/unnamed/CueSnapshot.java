/*
 * Adds nothing to CueBatch and serves only as the type of the empty snapshot.
 */
package unnamed;

/** The empty cues the player starts with. */
public final class CueSnapshot extends CueBatch {
    public CueSnapshot(FrozenList cues) {
        super(cues);
    }
}
