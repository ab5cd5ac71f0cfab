// Writes values of one type as JSON.
package unnamed;

import java.io.IOException;

public abstract class TypeWriter {
    public abstract void write(JsonOutput writer, Object value) throws IOException;
}
