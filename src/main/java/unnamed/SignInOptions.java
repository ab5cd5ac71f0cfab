/*
 * A class with no state; DEFAULT is its one shared instance.
 */
package unnamed;

/** Sign-in options; DEFAULT asks for nothing beyond the required scopes. */
public final class SignInOptions {
    public static final SignInOptions DEFAULT = new SignInOptions();
}
