/*
 * Writes an AtomicBoolean or AtomicInteger to JsonOutput by reading its current value once with
 * get(); the kind fixed at construction picks which wrapper type write expects to receive.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class AtomicValueWriter extends TypeWriter {
    // 0 writes an AtomicBoolean, any other value an AtomicInteger
    public final int kind;

    public AtomicValueWriter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void write(JsonOutput writer, Object value) throws IOException {
        // A value whose type doesn't match kind fails its cast with ClassCastException before
        // anything is written.
        switch (kind) {
            case 0:
                AtomicBoolean atomicBoolean = ((AtomicBoolean) value);
                writer.writeBoolean(atomicBoolean.get());
                return;
            default:
                AtomicInteger atomicInteger = ((AtomicInteger) value);
                writer.writeNumber(atomicInteger.get());
                return;
        }
    }
}
