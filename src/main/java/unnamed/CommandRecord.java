package unnamed;

public final class CommandRecord extends ProtoMessage {
    static final CommandRecord DEFAULT_INSTANCE = new CommandRecord();

    public int flags;
    public int type, requestId, priority, start, end;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setType(CommandRecord m, int v) { m.flags |= 1; m.type = v; }
    public static void setRequestId(CommandRecord m, int v) { m.flags |= 2; m.requestId = v; }
    public static void setPriority(CommandRecord m, int v) { m.flags |= 4; m.priority = v; }
    public static void setStart(CommandRecord m, int v) { m.flags |= 8; m.start = v; }
    public static void setEnd(CommandRecord m, int v) { m.flags |= 16; m.end = v; }

    @Override
    public Object dynamicMethod(int i, ProtoMessage message) {
        return i == 4 ? new CommandRecord() : i == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
