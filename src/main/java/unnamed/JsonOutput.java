/*
 * Appends bare JSON literals; callers place separators and structure themselves, and append
 * failures propagate as IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * Writes plain JSON values to an Appendable.
 */
public final class JsonOutput {
    final Appendable out;

    public JsonOutput(Appendable out) {
        this.out = out;
    }

    public void writeBoolean(boolean value) throws IOException {
        out.append(value ? "true" : "false");
    }

    public void writeNumber(long value) throws IOException {
        out.append(Long.toString(value));
    }
}
