/*
 * Validates header text, failing through Failures with the offending character in hex, its index
 * and the header name.
 */
package unnamed;

/**
 * Rejects empty header names and control characters in names and values.
 */
public final class HeaderChecks {
    public static void checkName(String name) {
        if (name.isEmpty()) Failures.throwIllegalArgument("name is empty");
        for (int i = 0; i < name.length(); i++) {
            char character = name.charAt(i);
            // Allowed name characters are 0x21 through 0x7E: "X Y" fails at index 1 with char
            // 0x20.
            if (character <= ' ' || character >= 127) fail(character, i, "name", name);
        }
    }

    public static void checkValue(String value, String name) {
        for (int i = 0; i < value.length(); i++) {
            char character = value.charAt(i);
            // Values allow tab and everything from space upward except 0x7F, non-ASCII included;
            // an empty value passes.
            if (character != '\t' && (character < ' ' || character == 127)) fail(character, i, "value of", name);
        }
    }

    private static void fail(char character, int index, String what, String name) {
        Failures.throwIllegalArgument(String.format("Unexpected char 0x%02x at %d in header %s %s", (int) character, index, what, name));
    }
}
