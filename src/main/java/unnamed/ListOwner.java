/*
 * Holds a mutable reference to a raw list.
 */
package unnamed;

import java.util.List;

public final class ListOwner {
    public List items;
}
