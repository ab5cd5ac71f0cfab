/*
 * A five-field command record message. Each setter stores its value and sets its own presence bit
 * in flags: 1 type, 2 request id, 4 priority, 8 start, 16 end. Setting all five gives flags 31.
 */
package unnamed;

public final class CommandRecord extends ProtoMessage {
    static final CommandRecord DEFAULT_INSTANCE = new CommandRecord();

    public int flags;
    public int type;
    public int requestId;
    public int priority;
    public int start;
    public int end;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setType(CommandRecord message, int value) {
        message.flags |= 1;
        message.type = value;
    }

    public static void setRequestId(CommandRecord message, int value) {
        message.flags |= 2;
        message.requestId = value;
    }

    public static void setPriority(CommandRecord message, int value) {
        message.flags |= 4;
        message.priority = value;
    }

    public static void setStart(CommandRecord message, int value) {
        message.flags |= 8;
        message.start = value;
    }

    public static void setEnd(CommandRecord message, int value) {
        message.flags |= 16;
        message.end = value;
    }

    @Override
    public Object dynamicMethod(int method, ProtoMessage message) {
        // Method 4 makes an empty message, 5 makes a builder over the default instance, and any
        // other value returns null.
        return method == 4 ? new CommandRecord() : method == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
