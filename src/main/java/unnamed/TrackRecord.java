/*
 * A protobuf-style message with four int fields. Each static setter writes its field and sets a
 * presence bit in flags: 1 for trackId, 2 for attempts, 4 for start and 8 for end. Builders always
 * come from the shared default instance.
 */
package unnamed;

public final class TrackRecord extends ProtoMessage {
    static final TrackRecord DEFAULT_INSTANCE = new TrackRecord();

    public int flags;
    public int trackId;
    public int attempts;
    public int start;
    public int end;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setTrackId(TrackRecord record, int value) {
        record.flags |= 1;
        record.trackId = value;
    }

    public static void setAttempts(TrackRecord record, int value) {
        record.flags |= 2;
        record.attempts = value;
    }

    public static void setStart(TrackRecord record, int value) {
        record.flags |= 4;
        record.start = value;
    }

    public static void setEnd(TrackRecord record, int value) {
        record.flags |= 8;
        record.end = value;
    }

    @Override
    public Object dynamicMethod(int method, ProtoMessage message) {
        // Code 4 yields a fresh empty message and code 5 a builder over the default instance;
        // every other code returns null.
        return method == 4 ? new TrackRecord() : method == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
