package unnamed;

/**
 * Shared HTTP constants.
 */
public final class HttpUtil {
    public static final byte[] EMPTY_BYTES = new byte[0];
}
