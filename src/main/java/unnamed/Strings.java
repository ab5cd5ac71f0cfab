/*
 * Appends each part to one StringBuilder with no separator, so a null part shows as "null" and no
 * parts give an empty string.
 */
package unnamed;

/**
 * Joins the string forms of its parts.
 */
public final class Strings {
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }
}
