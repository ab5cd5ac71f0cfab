/*
 * A single-method accessor for an untyped current value, usable as a lambda.
 */
package unnamed;

/** Current value of something observed, e.g. the content id of the item now playing (or null). */
public interface ValueSource {
    Object getValue();
}
