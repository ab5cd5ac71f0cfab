package unnamed;

public final class UsageEvent extends ProtoMessage {
    static final UsageEvent DEFAULT_INSTANCE = new UsageEvent();

    /** Stand-in for the usage logging server: the caller hands one in and reads back what it got. */
    public interface Sink {
        void log(UsageEvent event, int eventCode);
    }

    public int flags;
    public FeatureUsageReport featureUsageReport;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setFeatureUsageReport(UsageEvent m, FeatureUsageReport v) { v.getClass(); m.flags |= 1; m.featureUsageReport = v; }

    @Override
    public Object dynamicMethod(int i, ProtoMessage message) {
        return i == 4 ? new UsageEvent() : i == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
