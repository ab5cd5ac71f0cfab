package unnamed;

/** The cues active at a position. */
public final class CueSnapshot extends CueBatch {
    public final long timeUs;

    public CueSnapshot(FrozenList cues, long timeUs) {
        super(cues);
        this.timeUs = timeUs;
    }
}
