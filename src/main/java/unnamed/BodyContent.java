package unnamed;

/**
 * The body of an HTTP request.
 */
public abstract class BodyContent {
}
