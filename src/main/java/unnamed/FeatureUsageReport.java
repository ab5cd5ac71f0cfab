package unnamed;

import java.util.List;

public final class FeatureUsageReport extends ProtoMessage {
    static final FeatureUsageReport DEFAULT_INSTANCE = new FeatureUsageReport();

    public int flags;
    public List features;
    public ReportAppInfo appInfo;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setFeatures(FeatureUsageReport m, List v) { v.getClass(); m.flags |= 1; m.features = v; }
    public static void setAppInfo(FeatureUsageReport m, ReportAppInfo v) { v.getClass(); m.flags |= 2; m.appInfo = v; }

    @Override
    public Object dynamicMethod(int i, ProtoMessage message) {
        return i == 4 ? new FeatureUsageReport() : i == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
