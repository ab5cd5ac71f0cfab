/*
 * Wraps JsonCodec to frame method calls and their answers. decodeCall needs a map whose method
 * entry is a string and otherwise throws IllegalArgumentException. The args entry may be absent,
 * which gives null arguments.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** Method-call codec over JsonCodec: a call is {"method", "args"}, success [result], error [code, message, details]. */
public final class EnvelopeCodec {
    public static final EnvelopeCodec INSTANCE = new EnvelopeCodec();

    public ChannelCall decodeCall(ByteBuffer message) {
        Object call = JsonCodec.INSTANCE.decodeMessage(message);
        if (call instanceof Map && ((Map) call).get("method") instanceof String) {
            return new ChannelCall((String) ((Map) call).get("method"), ((Map) call).get("args"));
        }
        throw new IllegalArgumentException("Invalid method call: " + call);
    }

    public ByteBuffer encodeSuccess(Object result) {
        // Encodes a one-element list, so a result of 5 becomes [5] and a null result still encodes
        // as [null].
        return JsonCodec.INSTANCE.encodeMessage(Collections.singletonList(result));
    }

    public ByteBuffer encodeError(String code, String message, Object details) {
        return JsonCodec.INSTANCE.encodeMessage(Arrays.asList(code, message, details));
    }
}
