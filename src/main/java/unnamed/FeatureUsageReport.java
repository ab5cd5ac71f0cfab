/*
 * Message with a feature list and app info; each setter rejects null, sets a presence bit in flags
 * and then stores the value.
 */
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

    public static void setFeatures(FeatureUsageReport report, List features) {
        // getClass on a null list throws NullPointerException before flags change.
        features.getClass();
        report.flags |= 1;
        report.features = features;
    }

    public static void setAppInfo(FeatureUsageReport report, ReportAppInfo appInfo) {
        appInfo.getClass();
        report.flags |= 2;
        report.appInfo = appInfo;
    }

    @Override
    public Object dynamicMethod(int method, ProtoMessage message) {
        // Method 4 makes a fresh empty message and 5 a builder based on the default instance; any
        // other code gives null.
        return method == 4 ? new FeatureUsageReport() : method == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
