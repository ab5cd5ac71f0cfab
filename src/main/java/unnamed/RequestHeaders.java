/*
 * Presents a flat name, value, name, value array as a HeaderList. size() is half the array length,
 * so six entries give three headers and an odd trailing entry is not counted; toBuilder copies
 * every entry into a new builder.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Immutable headers of a request, names and values alternating.
 */
public final class RequestHeaders implements HeaderList {
    private final String[] namesAndValues;

    public RequestHeaders(String[] namesAndValues) {
        // The array is kept as given, not copied, so the caller must not change it afterwards.
        this.namesAndValues = namesAndValues;
    }

    @Override
    public int size() {
        return namesAndValues.length / 2;
    }

    @Override
    public Iterator iterator() {
        return new IndexedIterator(namesAndValues);
    }

    @Override
    public HeadersBuilder toBuilder() {
        HeadersBuilder builder = new HeadersBuilder(size());
        builder.namesAndValues.addAll(Arrays.asList(namesAndValues));
        return builder;
    }
}
