/*
 * A marker interface with no methods, so implementers supply nothing.
 */
package unnamed;

public interface ClientOwner {
}
