/*
 * Message holding one content id; the setter rejects null and sets presence bit 1 before storing.
 */
package unnamed;

public final class ItemRecord extends ProtoMessage {
    static final ItemRecord DEFAULT_INSTANCE = new ItemRecord();

    public int flags;
    public String contentId;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setContentId(ItemRecord record, String contentId) {
        contentId.getClass();
        record.flags |= 1;
        record.contentId = contentId;
    }

    @Override
    public Object dynamicMethod(int method, ProtoMessage message) {
        // 4 gives a new empty record and 5 a builder; anything else gives null.
        return method == 4 ? new ItemRecord() : method == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
