/*
 * A message holding a session's current item, a receiver session hash and four lists. Each static
 * setter sets its own bit in flags (currentItem 1, hash 2, queueEvents 4, breaks 8, commands 16,
 * trackStates 32), so presence is tracked apart from the values. For example, setCurrentItem
 * followed by setBreaks leaves flags at 9.
 */
package unnamed;

import java.util.List;

public final class SessionDetails extends ProtoMessage {
    static final SessionDetails DEFAULT_INSTANCE = new SessionDetails();

    public int flags;
    public ItemRecord currentItem;
    public long receiverSessionHash;
    public List queueEvents;
    public List breaks;
    public List commands;
    public List trackStates;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setCurrentItem(SessionDetails record, ItemRecord value) {
        // The object setters throw NullPointerException through getClass() on null; the lists are
        // stored as given, not copied.
        value.getClass();
        record.flags |= 1;
        record.currentItem = value;
    }

    public static void setReceiverSessionHash(SessionDetails record, long value) {
        // The hash is a primitive, so this setter has no null check.
        record.flags |= 2;
        record.receiverSessionHash = value;
    }

    public static void setQueueEvents(SessionDetails record, List value) {
        value.getClass();
        record.flags |= 4;
        record.queueEvents = value;
    }

    public static void setBreaks(SessionDetails record, List value) {
        value.getClass();
        record.flags |= 8;
        record.breaks = value;
    }

    public static void setCommands(SessionDetails record, List value) {
        value.getClass();
        record.flags |= 16;
        record.commands = value;
    }

    public static void setTrackStates(SessionDetails record, List value) {
        value.getClass();
        record.flags |= 32;
        record.trackStates = value;
    }

    @Override
    public Object dynamicMethod(int method, ProtoMessage message) {
        // Code 4 gives a new empty instance, code 5 a builder over DEFAULT_INSTANCE, and any other
        // code null.
        return method == 4 ? new SessionDetails() : method == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
