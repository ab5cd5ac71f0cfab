/*
 * Message with two string fields, name and label, each tracked by a presence bit in flags. A
 * shared default instance is created and registered in the static initializer, and it backs
 * builders and the schema info.
 */
package unnamed;

public final class ClientInfo extends ProtoMessage {
    private static final ClientInfo DEFAULT_INSTANCE;

    private int flags;
    private String name_ = "";
    private String label_ = "";

    public static ClientInfoBuilder newBuilder() {
        return (ClientInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setName(ClientInfo clientInfo, String str) {
        // A null string throws NullPointerException here, before any flag or field changes.
        str.getClass();
        // Name uses bit 1 and label uses bit 2, so each field's presence is tracked separately.
        clientInfo.flags |= 1;
        clientInfo.name_ = str;
    }

    public static void setLabel(ClientInfo clientInfo, String str) {
        str.getClass();
        clientInfo.flags |= 2;
        clientInfo.label_ = str;
    }

    @Override
    public final Object dynamicMethod(int i, ProtoMessage message) {
        // The selector is shifted down by one. Selector 1 returns the byte 1 and selector 6
        // returns the default instance. Selector 2 and unknown values return null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new ClientInfo();
            case 4:
                return new ClientInfoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    static {
        ClientInfo clientInfo = new ClientInfo();
        DEFAULT_INSTANCE = clientInfo;
        ProtoMessage.registerDefaultInstance(ClientInfo.class, clientInfo);
    }
}
