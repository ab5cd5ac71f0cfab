/*
 * A message with four optional fields. Each static setter stores its value and sets that field's
 * bit in flags (type 1, elapsed 2, itemId 4, flag 8), so a field set to 0 or false still counts as
 * present. For example, setType followed by setFlag leaves flags at 9.
 */
package unnamed;

public final class QueueEventRecord extends ProtoMessage {
    static final QueueEventRecord DEFAULT_INSTANCE = new QueueEventRecord();

    public int flags;
    public int type;
    public int elapsed;
    public int itemId;
    public boolean flag;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setType(QueueEventRecord record, int value) {
        record.flags |= 1;
        record.type = value;
    }

    public static void setElapsed(QueueEventRecord record, int value) {
        record.flags |= 2;
        record.elapsed = value;
    }

    public static void setItemId(QueueEventRecord record, int value) {
        record.flags |= 4;
        record.itemId = value;
    }

    public static void setFlag(QueueEventRecord record, boolean value) {
        record.flags |= 8;
        record.flag = value;
    }

    @Override
    public Object dynamicMethod(int method, ProtoMessage message) {
        // Code 4 yields a new empty record, code 5 a builder over DEFAULT_INSTANCE, and any other
        // code null.
        return method == 4 ? new QueueEventRecord() : method == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
