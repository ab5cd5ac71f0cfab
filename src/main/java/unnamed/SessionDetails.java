package unnamed;

import java.util.List;

public final class SessionDetails extends ProtoMessage {
    static final SessionDetails DEFAULT_INSTANCE = new SessionDetails();

    public int flags;
    public ItemRecord currentItem;
    public long receiverSessionHash;
    public List queueEvents, breaks, commands, trackStates;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setCurrentItem(SessionDetails m, ItemRecord v) { v.getClass(); m.flags |= 1; m.currentItem = v; }
    public static void setReceiverSessionHash(SessionDetails m, long v) { m.flags |= 2; m.receiverSessionHash = v; }
    public static void setQueueEvents(SessionDetails m, List v) { v.getClass(); m.flags |= 4; m.queueEvents = v; }
    public static void setBreaks(SessionDetails m, List v) { v.getClass(); m.flags |= 8; m.breaks = v; }
    public static void setCommands(SessionDetails m, List v) { v.getClass(); m.flags |= 16; m.commands = v; }
    public static void setTrackStates(SessionDetails m, List v) { v.getClass(); m.flags |= 32; m.trackStates = v; }

    @Override
    public Object dynamicMethod(int i, ProtoMessage message) {
        return i == 4 ? new SessionDetails() : i == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
