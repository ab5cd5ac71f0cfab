/*
 * A two-field record message; each setter stores its value and sets a presence bit in flags, 1 for
 * elapsed and 2 for kind.
 */
package unnamed;

public final class BreakRecord extends ProtoMessage {
    static final BreakRecord DEFAULT_INSTANCE = new BreakRecord();

    public int flags;
    public int elapsed;
    public int kind;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setElapsed(BreakRecord message, int value) {
        message.flags |= 1;
        message.elapsed = value;
    }

    public static void setKind(BreakRecord message, int value) {
        message.flags |= 2;
        message.kind = value;
    }

    @Override
    public Object dynamicMethod(int method, ProtoMessage message) {
        // Method 4 makes an empty message, 5 makes a builder over the default instance, and any
        // other value returns null.
        return method == 4 ? new BreakRecord() : method == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
