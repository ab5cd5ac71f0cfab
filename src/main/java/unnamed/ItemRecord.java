package unnamed;

public final class ItemRecord extends ProtoMessage {
    static final ItemRecord DEFAULT_INSTANCE = new ItemRecord();

    public int flags;
    public String contentId;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setContentId(ItemRecord m, String v) { v.getClass(); m.flags |= 1; m.contentId = v; }

    @Override
    public Object dynamicMethod(int i, ProtoMessage message) {
        return i == 4 ? new ItemRecord() : i == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
