/*
 * A protobuf-style message holding one FeatureUsageReport, marked present by bit 1 of flags.
 * dynamicMethod code 4 makes an empty message, code 5 makes a builder over the default instance,
 * and any other code returns null.
 */
package unnamed;

public final class UsageEvent extends ProtoMessage {
    static final UsageEvent DEFAULT_INSTANCE = new UsageEvent();

    /** Stand-in for the usage logging server: receives each event with its event code. */
    public interface Sink {
        void log(UsageEvent event, int eventCode);
    }

    public int flags;
    public FeatureUsageReport featureUsageReport;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setFeatureUsageReport(UsageEvent record, FeatureUsageReport value) {
        // getClass() throws NullPointerException on a null report before flags are touched, so the
        // presence bit is never set without a value.
        value.getClass();
        record.flags |= 1;
        record.featureUsageReport = value;
    }

    @Override
    public Object dynamicMethod(int method, ProtoMessage message) {
        return method == 4 ? new UsageEvent() : method == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
