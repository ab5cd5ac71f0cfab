package unnamed;

public final class BreakRecord extends ProtoMessage {
    static final BreakRecord DEFAULT_INSTANCE = new BreakRecord();

    public int flags;
    public int elapsed, kind;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setElapsed(BreakRecord m, int v) { m.flags |= 1; m.elapsed = v; }
    public static void setKind(BreakRecord m, int v) { m.flags |= 2; m.kind = v; }

    @Override
    public Object dynamicMethod(int i, ProtoMessage message) {
        return i == 4 ? new BreakRecord() : i == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
