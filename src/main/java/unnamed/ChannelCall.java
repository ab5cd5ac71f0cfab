/*
 * Holds a method name and its raw arguments as decoded; argument looks up a key only when the
 * arguments are a map.
 */
package unnamed;

import java.util.Map;

/** A decoded method call: its name and arguments. */
public final class ChannelCall {
    public final Object method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** Null when there are no arguments; arguments that are not a map throw ClassCastException. */
    public Object argument(String key) {
        return arguments == null ? null : ((Map) arguments).get(key);
    }
}
