/*
 * A callback interface with one method, refresh, that takes and returns nothing.
 */
package unnamed;

public interface ScheduledRefresh {
    void refresh();
}
