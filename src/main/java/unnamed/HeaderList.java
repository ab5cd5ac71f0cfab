/*
 * Header collection that can be turned back into a builder for editing.
 */
package unnamed;

/**
 * Ordered header name and value pairs; iterates KeyValue(name, value).
 */
public interface HeaderList extends Iterable {
    int size();

    HeadersBuilder toBuilder();
}
