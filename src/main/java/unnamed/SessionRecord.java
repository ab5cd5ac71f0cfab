package unnamed;

public final class SessionRecord extends ProtoMessage {
    static final SessionRecord DEFAULT_INSTANCE = new SessionRecord();

    public int flags;
    public long startTime;
    public String contentId, entity;
    public ClientInfo clientInfo;
    public SessionDetails details;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setStartTime(SessionRecord m, long v) { m.flags |= 1; m.startTime = v; }
    public static void setContentId(SessionRecord m, String v) { v.getClass(); m.flags |= 2; m.contentId = v; }
    public static void setEntity(SessionRecord m, String v) { v.getClass(); m.flags |= 4; m.entity = v; }
    public static void setClientInfo(SessionRecord m, ClientInfo v) { v.getClass(); m.flags |= 8; m.clientInfo = v; }
    public static void setDetails(SessionRecord m, SessionDetails v) { v.getClass(); m.flags |= 16; m.details = v; }

    @Override
    public Object dynamicMethod(int i, ProtoMessage message) {
        return i == 4 ? new SessionRecord() : i == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
