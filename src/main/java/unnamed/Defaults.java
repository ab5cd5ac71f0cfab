/*
 * INSTANCE is a single shared object, and the class holds no fields.
 */
package unnamed;

/** The default settings for a backend client. */
public final class Defaults {
    public static final Defaults INSTANCE = new Defaults();
}
