/*
 * normalizeMimeType trims and lower-cases with the root locale, so " Text/HTML " becomes
 * "text/html"; null stays null.
 */
package unnamed;

import java.util.Locale;

/**
 * MIME type names compare case-insensitively, so they are kept trimmed and in lower case.
 */
public final class MimeTypes {
    public static String normalizeMimeType(String mimeType) {
        return mimeType == null ? null : mimeType.trim().toLowerCase(Locale.ROOT);
    }
}
