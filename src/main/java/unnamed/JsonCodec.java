/*
 * Turns Java values into UTF-8 JSON bytes with org.json's wrapping, and back into plain Java
 * values. Decoding parses one value, then unwrap recursively replaces JSONArray with ArrayList,
 * JSONObject with LinkedHashMap and JSONObject.NULL with null, so callers never see org.json
 * types.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** JSON message codec: Java maps, lists, arrays, strings, numbers and booleans as UTF-8 JSON. */
public final class JsonCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();

    public ByteBuffer encodeMessage(Object message) {
        Object json = JSONObject.wrap(message);
        // A top-level string is quoted so it encodes as a JSON string literal and not bare text;
        // other values print as JSON through String.valueOf.
        String text = json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
        return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
    }

    /** JSON objects come back as maps and arrays as lists; JSON null as null. */
    public Object decodeMessage(ByteBuffer message) {
        // Null and empty buffers decode to null, the same as the JSON literal null.
        if (message == null || !message.hasRemaining()) {
            return null;
        }
        byte[] bytes = new byte[message.remaining()];
        // duplicate() lets the bytes be copied out while the caller's buffer position stays
        // unchanged.
        message.duplicate().get(bytes);
        try {
            // nextValue parses only the first JSON value in the text.
            return unwrap(new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue());
        } catch (JSONException e) {
            // Parse errors surface as IllegalArgumentException with the JSONException as cause.
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    static Object unwrap(Object json) throws JSONException {
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            ArrayList list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.get(i)));
            }
            return list;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map map = new LinkedHashMap();
            // LinkedHashMap keeps keys in the order the JSONObject yields them.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(object.get(key)));
            }
            return map;
        }
        // Numbers, strings and booleans pass through as org.json parsed them.
        return json == JSONObject.NULL ? null : json;
    }
}
