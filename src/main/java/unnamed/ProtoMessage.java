/*
 * Subclasses answer the dynamicMethod codes, and createBuilder asks for code 5. copy() is the
 * shallow clone that MessageBuilder makes before editing a built message. DEFAULTS is a concurrent
 * map, so defaults may be registered from any thread.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Protobuf-style record: dynamicMethod(method) gives 1 initialized, 3 schema, 4 new instance, 5 new builder, 6 default. */
public abstract class ProtoMessage implements Cloneable {
    static final Map<Class<?>, ProtoMessage> DEFAULTS = new ConcurrentHashMap<>();

    public abstract Object dynamicMethod(int method, ProtoMessage message);

    public static void registerDefaultInstance(Class<?> type, ProtoMessage instance) {
        DEFAULTS.put(type, instance);
    }

    public final MessageBuilder createBuilder() {
        return (MessageBuilder) dynamicMethod(5, null);
    }

    final ProtoMessage copy() {
        try {
            return (ProtoMessage) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
