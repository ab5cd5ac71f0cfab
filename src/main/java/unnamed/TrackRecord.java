package unnamed;

public final class TrackRecord extends ProtoMessage {
    static final TrackRecord DEFAULT_INSTANCE = new TrackRecord();

    public int flags;
    public int trackId, attempts, start, end;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setTrackId(TrackRecord m, int v) { m.flags |= 1; m.trackId = v; }
    public static void setAttempts(TrackRecord m, int v) { m.flags |= 2; m.attempts = v; }
    public static void setStart(TrackRecord m, int v) { m.flags |= 4; m.start = v; }
    public static void setEnd(TrackRecord m, int v) { m.flags |= 8; m.end = v; }

    @Override
    public Object dynamicMethod(int i, ProtoMessage message) {
        return i == 4 ? new TrackRecord() : i == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
