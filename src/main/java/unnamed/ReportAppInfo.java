/*
 * A message with two string fields whose presence is kept as bits in flags (clientName 1,
 * apkSha256 2). dynamicMethod returns a new instance for code 4, a builder over DEFAULT_INSTANCE
 * for code 5, and null otherwise.
 */
package unnamed;

public final class ReportAppInfo extends ProtoMessage {
    static final ReportAppInfo DEFAULT_INSTANCE = new ReportAppInfo();

    public int flags;
    public String clientName;
    public String apkSha256;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setClientName(ReportAppInfo record, String value) {
        // getClass() throws NullPointerException for null, before flags or the field change.
        value.getClass();
        record.flags |= 1;
        record.clientName = value;
    }

    public static void setApkSha256(ReportAppInfo record, String value) {
        value.getClass();
        record.flags |= 2;
        record.apkSha256 = value;
    }

    @Override
    public Object dynamicMethod(int method, ProtoMessage message) {
        return method == 4 ? new ReportAppInfo() : method == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
