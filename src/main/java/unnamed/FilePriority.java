/*
 * Each constant carries its priority narrowed to a byte; 0 and 7 fit without loss.
 */
package unnamed;

/** libtorrent download priorities of a file. */
public enum FilePriority {
    IGNORE(0), TOP_PRIORITY(7);

    public final byte value;

    FilePriority(int value) {
        this.value = (byte) value;
    }
}
