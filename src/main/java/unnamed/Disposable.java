// Something that can be released; releasing it again does nothing.
package unnamed;

public interface Disposable {
    void notifyCompletion();
}
