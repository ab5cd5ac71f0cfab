/*
 * An immutable holder of one int code, set in the constructor.
 */
package unnamed;

public final class StatusResult {
    public final int code;

    public StatusResult(int code) {
        this.code = code;
    }
}
