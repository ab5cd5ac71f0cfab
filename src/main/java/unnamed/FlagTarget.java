/*
 * Something that can be switched on or off by a boolean.
 */
package unnamed;

public interface FlagTarget {
    void setEnabled(boolean enabled);
}
