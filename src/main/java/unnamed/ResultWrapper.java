/*
 * Holds one ChannelResult reference, set once in the constructor.
 */
package unnamed;

/** The channel reply a permission request answers once. */
public final class ResultWrapper {
    public final ChannelResult result;

    public ResultWrapper(ChannelResult result) {
        this.result = result;
    }
}
