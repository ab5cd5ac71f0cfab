// Ordered header name and value pairs; iterates KeyValue(name, value).
package unnamed;

public interface HeaderList extends Iterable {
    int size();

    HeadersBuilder toBuilder();
}
