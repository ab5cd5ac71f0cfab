package unnamed;

/**
 * Marks a type that stands for a Java class.
 */
public interface ClassContainer {
}
