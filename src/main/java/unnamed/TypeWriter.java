/*
 * Subclasses serialize one value type into the given JsonOutput, and write failures propagate as
 * IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * Writes values of one type as JSON.
 */
public abstract class TypeWriter {
    public abstract void write(JsonOutput writer, Object value) throws IOException;
}
