package unnamed;

public final class ReportAppInfo extends ProtoMessage {
    static final ReportAppInfo DEFAULT_INSTANCE = new ReportAppInfo();

    public int flags;
    public String clientName, apkSha256;

    public static MessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setClientName(ReportAppInfo m, String v) { v.getClass(); m.flags |= 1; m.clientName = v; }
    public static void setApkSha256(ReportAppInfo m, String v) { v.getClass(); m.flags |= 2; m.apkSha256 = v; }

    @Override
    public Object dynamicMethod(int i, ProtoMessage message) {
        return i == 4 ? new ReportAppInfo() : i == 5 ? new MessageBuilder(DEFAULT_INSTANCE) : null;
    }
}
