package unnamed;

public final class QueueEventRecord extends ProtoMessage {
    static final QueueEventRecord DEFAULT_INSTANCE = new QueueEventRecord();

    public int flags;
    public int type, elapsed, itemId;
    public boolean flag;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setType(QueueEventRecord m, int v) { m.flags |= 1; m.type = v; }
    public static void setElapsed(QueueEventRecord m, int v) { m.flags |= 2; m.elapsed = v; }
    public static void setItemId(QueueEventRecord m, int v) { m.flags |= 4; m.itemId = v; }
    public static void setFlag(QueueEventRecord m, boolean v) { m.flags |= 8; m.flag = v; }

    @Override
    public Object dynamicMethod(int i, ProtoMessage message) {
        return i == 4 ? new QueueEventRecord() : i == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
