/*
 * A message for one session: start time, content id, entity, client info and nested
 * SessionDetails. Each static setter marks its bit in flags (1, 2, 4, 8 and 16 in that order); for
 * example, setStartTime plus setDetails gives flags 17.
 */
package unnamed;

public final class SessionRecord extends ProtoMessage {
    static final SessionRecord DEFAULT_INSTANCE = new SessionRecord();

    public int flags;
    public long startTime;
    public String contentId;
    public String entity;
    public ClientInfo clientInfo;
    public SessionDetails details;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setStartTime(SessionRecord record, long value) {
        // startTime is a primitive, so unlike the object setters there is no null check.
        record.flags |= 1;
        record.startTime = value;
    }

    public static void setContentId(SessionRecord record, String value) {
        // getClass() throws NullPointerException on null before flags change, and the same holds
        // for the setters below.
        value.getClass();
        record.flags |= 2;
        record.contentId = value;
    }

    public static void setEntity(SessionRecord record, String value) {
        value.getClass();
        record.flags |= 4;
        record.entity = value;
    }

    public static void setClientInfo(SessionRecord record, ClientInfo value) {
        value.getClass();
        record.flags |= 8;
        record.clientInfo = value;
    }

    public static void setDetails(SessionRecord record, SessionDetails value) {
        value.getClass();
        record.flags |= 16;
        record.details = value;
    }

    @Override
    public Object dynamicMethod(int method, ProtoMessage message) {
        // Code 4 gives a fresh instance, code 5 a builder over DEFAULT_INSTANCE, and anything else
        // null.
        return method == 4 ? new SessionRecord() : method == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
