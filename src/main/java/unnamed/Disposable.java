/*
 * Callers may call dispose more than once without tracking whether it already ran.
 */
package unnamed;

/**
 * Something that can be released; releasing it again does nothing.
 */
public interface Disposable {
    void dispose();
}
