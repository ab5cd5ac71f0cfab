// A playback failure with its error code.
package unnamed;

public final class PlaybackError extends Exception {
    public final int errorCode;

    public PlaybackError(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getCodeName() {
        switch (errorCode) {
            case 1000: return "ERROR_UNSPECIFIED";
            case 1003: return "ERROR_TIMEOUT";
            case 2000: return "ERROR_IO";
            case 2001: return "ERROR_CONNECTION_FAILED";
            case 2002: return "ERROR_CONNECTION_TIMEOUT";
            case 2004: return "ERROR_BAD_HTTP_STATUS";
            case 3001: return "ERROR_MALFORMED_MEDIA";
            case 3003: return "ERROR_UNSUPPORTED_FORMAT";
            default: return "ERROR_" + errorCode;
        }
    }
}
