// The body of an HTTP request.
package unnamed;

public abstract class BodyContent {
}
