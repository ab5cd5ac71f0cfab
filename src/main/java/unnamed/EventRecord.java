/*
 * Immutable carrier for one transport event: the transport's name, an optional code, the encoded
 * payload, two millisecond clock readings and a map of metadata, all fixed at construction.
 */
package unnamed;

import java.util.Map;

/** A transport event as PluginDispatcher(1).build() makes it; code may be null. */
public final class EventRecord {
    public final String transportName;
    public final Integer code;
    public final EncodedPayload payload;
    public final long eventMillis;
    public final long uptimeMillis;
    /**
     * Raw map, stored by reference; its keys and values are whatever the creating code supplies.
     */
    public final Map autoMetadata;

    public EventRecord(String transportName, Integer code, EncodedPayload payload, long eventMillis, long uptimeMillis, Map autoMetadata) {
        this.transportName = transportName;
        this.code = code;
        this.payload = payload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }
}
