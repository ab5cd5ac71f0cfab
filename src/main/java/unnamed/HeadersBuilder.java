/*
 * Stores headers as one flat list alternating name and value, so pair k sits at 2k and 2k+1.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Collects header pairs in order; names compare ignoring case.
 */
public final class HeadersBuilder {
    final ArrayList<String> namesAndValues;

    public HeadersBuilder(int pairs) {
        namesAndValues = new ArrayList<>(pairs * 2);
    }

    public void removeAll(String name) {
        // Walks pairs from the end so a removal does not shift pairs not yet visited:
        // [a,1,B,2,A,3] with "a" ends as [B,2].
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                // The value goes first so the name's index stays valid.
                namesAndValues.remove(i + 1);
                namesAndValues.remove(i);
            }
        }
    }

    // Adds without checking name or value.
    public void addUnchecked(String name, String value) {
        namesAndValues.add(name);
        namesAndValues.add(value);
    }

    public RequestHeaders build() {
        return new RequestHeaders(namesAndValues.toArray(new String[0]));
    }
}
