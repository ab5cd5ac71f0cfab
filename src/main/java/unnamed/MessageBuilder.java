/*
 * Holds a message made by the default instance's dynamicMethod(4). build() hands out that same
 * object and marks it, so prepareWrite clones it before any further change.
 */
package unnamed;

public class MessageBuilder {
    public ProtoMessage instance;
    private boolean built;

    public MessageBuilder(ProtoMessage defaultInstance) {
        instance = (ProtoMessage) defaultInstance.dynamicMethod(4, null);
    }

    /** Copy on write: once built, the built message stays as it is and later setters edit a copy. */
    public final void prepareWrite() {
        if (built) {
            instance = instance.copy();
            built = false;
        }
    }

    public final ProtoMessage build() {
        built = true;
        return instance;
    }
}
